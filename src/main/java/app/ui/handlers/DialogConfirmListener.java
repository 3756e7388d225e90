/*
 * Handles the confirm button of three dialogs chosen by kind. Kind 0 saves a new or renamed
 * context and may open its item list with suggestions. Kind 1 saves a bag's name, notes and image
 * and shows it. Any other kind saves an item's weight and unit and refreshes WeightsActivity. data
 * and extra hold different objects per kind, so each branch casts them and the owner to what its
 * dialog set up; the second constructor always fixes kind 2.
 */
package app.ui.handlers;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.talvenor.smartpack.ui.ContextsActivity;
import com.talvenor.smartpack.ui.ItemListActivity;
import com.talvenor.smartpack.ui.MainActivity;
import com.talvenor.smartpack.ui.Program;
import com.talvenor.smartpack.ui.WeightsActivity;

import app.model.Bag;
import app.model.ContextEntry;
import app.model.Item;

public final class DialogConfirmListener implements DialogInterface.OnClickListener
{
	public final int kind;
	public final AppCompatActivity owner;
	public final EditText input;
	public final Object data;
	public final Object extra;
	
	public DialogConfirmListener (BaseDrawerActivity activity, EditText editText, Object obj1, Object obj2, int type)
	{
		kind = type;
		owner = activity;
		input = editText;
		data = obj1;
		extra = obj2;
	}
	
	public DialogConfirmListener (WeightsActivity activity, Item obj1, EditText editText, Spinner spinner)
	{
		kind = 2;
		owner = activity;
		data = obj1;
		input = editText;
		extra = spinner;
	}

	@Override
	public final void onClick (DialogInterface dialog, int which)
	{
		switch (kind)
		{
			case 0:
			{
				final String newName = input.getText().toString();
			    // When UiHelpers.isBlank returns true for the entered name, nothing is saved and the dialog
			    // just closes.
			    if (!com.bumptech.glide.UiHelpers.isBlank(newName))
			    {
			        ContextEntry entry = (ContextEntry)data;
			        // A null data means a new context: a ContextEntry(1) is built here and
			        // inserted below, otherwise the existing row is updated by its id.
			        if (entry == null)
			            entry = new ContextEntry(1);
			        
			        entry.name = newName;
			        final ContentValues values = new ContentValues();
			        values.put("name", entry.name);
			        // The sort column is recomputed from the name on both insert and update, so
			        // ordering follows renames.
			        values.put("sort", com.bumptech.glide.TextHelpers.sortKey(entry.name));
			        // Tests data rather than entry because entry was replaced when data was null;
			        // insert's returned row id, which is -1 on failure, becomes entry.id and is
			        // what the intent below carries.
			        if (data == null)
			        	entry.id = (int)Program.db.db.insert("Context", null, values);
			        else
			        	Program.db.db.update("Context", values, "_id = " + entry.id, null);
                	
			        ((ContextsActivity)owner).refreshList();
			        // The checkbox passed as extra decides whether the item list opens for this
			        // context with the suggest flag set.
			        if (((CheckBox)extra).isChecked())
			        {
			        	final Intent intent = new Intent((ContextsActivity)owner, ItemListActivity.class);
			        	intent.putExtra("contextId", entry.id);
		                intent.putExtra("suggest", true);
				        ((ContextsActivity)owner).startActivity(intent);
			        }
			    }
			    break;
			}
			case 1:
			{
				final String bagName = input.getText().toString();
				if (!com.bumptech.glide.UiHelpers.isBlank(bagName))
				{
                	final String bagDescription = ((EditText)data).getText().toString();
                	
                	// extra must already be a Bag; its fields are overwritten and saved by
                	// updateBag, with the image taken from MainActivity.imageUri.
                	final Bag newBag = (Bag)extra;
                	newBag.name = bagName;
            		newBag.notes = bagDescription;
            		newBag.image = ((MainActivity)owner).imageUri;
            		Program.db.updateBag(newBag);
            		((MainActivity)owner).showBag(newBag);
                }
                break;
			}
			default:
				final String strWeight = input.getText().toString();
                // Input that doesn't parse, an empty field included, leaves the weight at 0
                // instead of failing; for example "abc" saves 0.0.
                float dblWeight = 0.0F;
                try { dblWeight = Float.parseFloat(strWeight); }
                catch (Exception e) {}
            
                ((Item)data).weight = dblWeight;
                ((Item)data).weightUnit = ((Spinner)extra).getSelectedItemPosition();
                Program.db.updateItem((Item)data);
            
                ((CursorAdapter)((WeightsActivity)owner).listView.getAdapter()).getCursor().requery();
                ((WeightsActivity)owner).updateTotals();
                ((CursorAdapter)((WeightsActivity)owner).listView.getAdapter()).notifyDataSetChanged();
		}
	}
}
