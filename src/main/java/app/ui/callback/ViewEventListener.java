/*
 * Receives selection changes and range updates keyed by item position.
 */
package app.ui.callback;

public interface ViewEventListener {

    void onItemSelected(int position);

    void onItemDeselected(int position);

    void onRangeChanged(int position, int offset, int total);

}
