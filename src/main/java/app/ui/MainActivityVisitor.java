/*
 * Visitor contract with one operation applied to a MainActivity.
 */
package app.ui;

import com.garreno.teltalio.activities.MainActivity;

public interface MainActivityVisitor {
  void visit(MainActivity activity);
}
