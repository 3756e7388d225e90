package app.model;

/** A catalog item: one row of the Item table. */
public class Item {
	public int id;
	public String name;
	public int categoryId;
	public int gender;
	public int days;
	public int daysSpec;
	public boolean washable;
	public float weight;
	public int weightUnit;
	public int contextType;
	public int parentId;
	public boolean enabled;
	public String notes;
	public boolean buy;
	public int minDays;
}
