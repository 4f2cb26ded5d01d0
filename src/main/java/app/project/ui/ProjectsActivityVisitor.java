/*
 * Visitor contract with one visit method that receives a ProjectsActivity.
 */
package app.project.ui;

import com.garreno.teltalio.projects.fragments.ProjectsActivity;

public interface ProjectsActivityVisitor {
    void visit(ProjectsActivity project);
}
