package app.model;

/** An item in a packing list: one row of the Bag_Item table. */
public class BagEntry {
	public int bagId;
	public int itemId;
	// the quantity, or a task's due date as yyyyMMdd
	public int qty;
	// the bag number (tab) inside the list
	public int bag;
	public boolean checked;
	public boolean highlight;
}
