/*
 * Holds an id and display label for a list entry, with a mutable checked flag that starts false.
 */
package app.ui.dialog;

public final class CheckableItem {

	public final String label;
	public boolean checked;
	public final int itemId;

	public CheckableItem(final int id, final String displayLabel) {
		this.itemId = id;
		this.label = displayLabel;
		this.checked = false;
	}
}
