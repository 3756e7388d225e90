package com.google.android.gms.internal.play_billing;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import app.ui.dialog.CancelClickListener;
import app.ui.dialog.CheckableItem;
import app.ui.dialog.CheckedItemsListener;
import app.ui.dialog.DelegatingClickListener;
import app.ui.dialog.DialogActionListener;
import app.ui.dialog.ItemCheckListener;

/** The app's dialog builders (app code, not part of the billing library). */
public final class Dialogs {

	private Dialogs() {
	}

	private static String[] labels(ArrayList<CheckableItem> items) {
		String[] labels = new String[items.size()];
		for (int i = 0; i < labels.length; i++) labels[i] = items.get(i).label;
		return labels;
	}

	/** A multi-choice list: OK hands the checked items to onOk, the extra button calls onExtra. */
	public static void showMultiChoice(Activity activity, String title, ArrayList<CheckableItem> items, String extraButton,
			View.OnClickListener onOk, View.OnClickListener onExtra) {
		boolean[] checked = new boolean[items.size()];
		for (int i = 0; i < checked.length; i++) checked[i] = items.get(i).checked;
		new AlertDialog.Builder(activity).setTitle(title)
				.setMultiChoiceItems(labels(items), checked, new CheckedItemsListener(checked))
				.setPositiveButton(android.R.string.ok, new DialogActionListener(checked, items, onOk))
				.setNeutralButton(extraButton, new DelegatingClickListener(onExtra, activity, 2))
				.setNegativeButton(android.R.string.cancel, new ItemCheckListener(items, 0))
				.show();
	}

	/** A confirmation with string resources; a title of 0 shows none. */
	public static void showConfirm(Activity activity, int title, int message, int positive, int negative,
			View.OnClickListener onPositive) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(positive, new DelegatingClickListener(0, onPositive))
				.setNegativeButton(negative, new CancelClickListener(0));
		if (title != 0) builder.setTitle(title);
		builder.show();
	}

	/** Three buttons (positive, neutral, negative); a null listener only closes the dialog. */
	public static void showThreeButtons(Activity activity, String title, String message, String first, String second, String third,
			View.OnClickListener onFirst, View.OnClickListener onSecond, View.OnClickListener onThird) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(first, new DelegatingClickListener(3, onFirst))
				.setNeutralButton(second, new DelegatingClickListener(3, onSecond))
				.setNegativeButton(third, new DelegatingClickListener(3, onThird))
				.show();
	}

	/** A single-choice list: OK calls onOk, which reads the checked item. */
	public static void showSingleChoice(Activity activity, String title, ArrayList<CheckableItem> items, View.OnClickListener onOk) {
		new AlertDialog.Builder(activity).setTitle(title)
				.setSingleChoiceItems(labels(items), -1, new ItemCheckListener(items, 1))
				.setPositiveButton(android.R.string.ok, new DelegatingClickListener(0, onOk))
				.setNegativeButton(android.R.string.cancel, new ItemCheckListener(items, 0))
				.show();
	}
}
