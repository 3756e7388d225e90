package com.google.android.material.datepicker;

import android.widget.Spinner;

import app.model.Item;

/** An app runnable (not part of Material): kind 3 selects the item's days rule in the spinner. */
public final class DaysSpecSelector implements Runnable {
	public final Spinner spinner;
	public final Item item;
	public final int kind;

	public DaysSpecSelector(Spinner spinner, Item item, int kind) {
		this.spinner = spinner;
		this.item = item;
		this.kind = kind;
	}

	@Override
	public final void run() {
		// Delayed because the category listener first replaces the spinner's adapter.
		spinner.setSelection(item.daysSpec);
	}
}
