/*
 * Visitor contract with one operation applied to a MainFragment.
 */
package app.ui;

import com.garreno.teltalio.activities.MainFragment;

public interface MainFragmentVisitor {
  void visit(MainFragment fragment);

}
