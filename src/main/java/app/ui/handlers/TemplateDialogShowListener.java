/*
 * After the template dialog is shown, replaces its positive button's click listener with a
 * ClickHandler for action 13. That handler gets this listener, carrying the name field, template
 * and context chips, as target and the dialog as data. Because the default listener is replaced,
 * the dialog stays open when the name is blank.
 */
package app.ui.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.talvenor.smartpack.ui.TemplatesActivity;
import com.adroitandroid.chipcloud.ChipCloud;

import app.model.ContextEntry;

public final class TemplateDialogShowListener implements DialogInterface.OnShowListener {

    public final TemplatesActivity activity;
    public final EditText nameInput;
    public final ContextEntry template;
    public final ChipCloud contextChips;

    public TemplateDialogShowListener(TemplatesActivity templatesActivity, EditText nameVal, ContextEntry selectedData, ChipCloud contextChips) {
        activity = templatesActivity;
        nameInput = nameVal;
        template = selectedData;
        this.contextChips = contextChips;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ClickHandler(this, dialog, 13));
    }

}
