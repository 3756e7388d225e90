/*
 * Dialog button listener that either hands a text field to an ErrorToast or opens a follow-up
 * confirmation dialog for one of four activities. The constructor that is used sets kind, and
 * onClick dispatches on it. The view field holds either the EditText or the activity. The target
 * field holds either the ErrorToast or an object that this listener only keeps. Each confirmation
 * gets a ClickHandler that carries this listener and the first dialog, so both travel with the
 * follow-up.
 */
package app.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import com.talvenor.smartpack.ui.CategoriesActivity;
import com.talvenor.smartpack.ui.ContextsActivity;
import com.talvenor.smartpack.ui.ItemListActivity;
import com.talvenor.smartpack.ui.TemplatesActivity;
import com.google.android.gms.internal.play_billing.Dialogs;

import app.ui.handlers.BaseDrawerActivity;
import app.ui.handlers.ClickHandler;
import app.ui.input.ErrorToast;

public final class ActionDialogListener implements DialogInterface.OnClickListener {

	public final KeyEvent.Callback view;
	public final Object target;
	public final int kind;

	public ActionDialogListener(final ErrorToast listener, final EditText nameText) {
		this.kind = 0;
		this.target = listener;
		this.view = nameText;
	}

	/**
	 * The which value decides the cast in onClick: 1 expects a CategoriesActivity, 2 a
	 * ContextsActivity, 3 an ItemListActivity, and any other value a TemplatesActivity. An
	 * activity of the wrong type throws ClassCastException on click.
	 */
	public ActionDialogListener(final BaseDrawerActivity activity, final Object e, final int which) {
		this.kind = which;
		this.view = activity;
		this.target = e;
	}

	@Override
	public final void onClick(final DialogInterface dialog, int buttonId) {
		ClickHandler handler;
		// Kind 0 forwards the name field to the ErrorToast. Other kinds pass the activity and
		// resource ids to Dialogs.showConfirm with a ClickHandler that holds this listener, the dialog and a
		// kind. The default kind uses 14.
		switch (this.kind) {
			case 0:
				((ErrorToast) this.target).onClick((EditText) this.view);
				return;
			case 1:
				handler = new ClickHandler(this, dialog, 1);
				Dialogs.showConfirm((CategoriesActivity) this.view, 2131886410, 2131886411, 2131886476, 2131886370, handler);
				return;
			case 2:
				handler = new ClickHandler(this, dialog, 2);
				Dialogs.showConfirm((ContextsActivity) this.view, 2131886413, 2131886412, 2131886476, 2131886370, handler);
				return;
			case 3:
				handler = new ClickHandler(this, dialog, 3);
				Dialogs.showConfirm((ItemListActivity) this.view, 2131886415, 2131886414, 2131886476, 2131886370, handler);
				return;
			default:
				handler = new ClickHandler(this, dialog, 14);
				Dialogs.showConfirm((TemplatesActivity) this.view, 2131886407, 2131886187, 2131886476, 2131886370, handler);
		}
	}
}
