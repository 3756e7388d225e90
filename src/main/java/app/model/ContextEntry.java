package app.model;

/** A named row of Category (kind 0), Context (kind 1) or Template (kind 2). */
public class ContextEntry {
	public final int kind;
	public int id;
	public String name;

	public ContextEntry(int kind) {
		this.kind = kind;
	}
}
