package app.model;

/** A packing list: one row of the Bag table. */
public class Bag {
	public int id;
	public String name;
	public String image;
	public String notes;
}
