/*
 * Visitor contract with one visit method that receives a ProjectSummaryFragment.
 */
package app.project.ui;

public interface ProjectSummaryVisitor {
    void visit(ProjectSummaryFragment fragment);
}
