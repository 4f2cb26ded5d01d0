/*
 * Visitor contract with one operation applied to a JobsMapViewerActivity.
 */
package app.ui;

import com.garreno.teltalio.activities.JobsMapViewerActivity;

public interface JobsMapVisitor {
  void visit(JobsMapViewerActivity activity);
}
