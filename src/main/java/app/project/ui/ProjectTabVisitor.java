/*
 * Visitor contract with one visit method that receives a ProjectListFragment.
 */
package app.project.ui;

import com.garreno.teltalio.projects.fragments.ProjectListFragment;

public interface ProjectTabVisitor {
    void visit(ProjectListFragment fragment);
}
