/*
 * Callback told the position of an item that was selected or deselected.
 */
package flowlayout;

public interface SelectionListener {
    void onItemSelected(int position);

    void onItemDeselected(int position);
}
