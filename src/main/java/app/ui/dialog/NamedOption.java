/*
 * Pairs a display name with an int value. toString returns only the name, so anything that prints
 * the object shows the name alone.
 */
package app.ui.dialog;

public final class NamedOption {

	public final String name;
	public final int value;

	public NamedOption(final String displayName, final int sortValue) {
		this.name = displayName;
		this.value = sortValue;
	}

	@Override
	public final String toString() {
		return this.name;
	}
}
