package app.ui.handlers;

import com.talvenor.smartpack.ui.Program;

import app.model.Bag;

/** Kind 0: stores the cover image SearchTask found for a new list. */
public final class BagUpdate {
	public final int kind;
	public final Bag bag;

	public BagUpdate(int kind, Bag bag) {
		this.kind = kind;
		this.bag = bag;
	}

	public final void onResult(String imageUrl) {
		bag.image = imageUrl;
		Program.db.updateBag(bag);
	}
}
