/*
 * Visitor contract with one visit method that receives a ProjectViewFragment.
 */
package app.project.ui;

import com.garreno.teltalio.projects.fragments.ProjectViewFragment;

public interface ProjectsFragmentVisitor {
    void visit(ProjectViewFragment fragment);
}
