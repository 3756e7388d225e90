/*
 * Binds database rows to list rows for three screens chosen by kind: 0 for categories, 1 for
 * contexts and anything else for items. newView inflates a layout and caches its views in a holder
 * stored as the view's tag, and bindView reads that holder back and fills it from the cursor. The
 * adapter also handles clicks on each row's count view, opening a filtered item list or, for
 * items, the lists screen. kind must match the owner, since bindView and onClick cast owner to
 * CategoriesActivity, ContextsActivity or ItemListActivity.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.CategoriesActivity;
import com.talvenor.smartpack.ui.ContextsActivity;
import com.talvenor.smartpack.ui.ItemListActivity;
import com.talvenor.smartpack.ui.ListsActivity;

import app.base.DatabaseHelper;

public final class ListCursorAdapter extends CursorAdapter implements View.OnClickListener
{
	public final int kind;
	public final BaseDrawerActivity owner;
	
	/**
	 * activity becomes owner for casts and intents, while context goes to CursorAdapter; this
	 * two-argument super constructor turns on CursorAdapter's automatic requery.
	 */
	public ListCursorAdapter (BaseDrawerActivity activity, BaseDrawerActivity context, Cursor cursor, int type)
	{
		super(context, cursor);
		kind = type;
		owner = activity;
	}

	@Override
	public final View newView (Context context, Cursor cursor, ViewGroup parent)
	{
		final View view;
		switch (kind)
		{
			case 0:
			{
				view = LayoutInflater.from(context).inflate(2131492899, null, false);
				final TwoLineHolder holder = new TwoLineHolder();
				holder.titleView = (TextView)view.findViewById(R.id.name);
				holder.subtitleView = (TextView)view.findViewById(R.id.action);
				// The adapter itself listens on the count view; the row id that onClick needs is
				// put on that view's tag in bindView.
				holder.subtitleView.setOnClickListener(this);
				view.setTag(holder);
				break;
			}
			case 1:
			{
				view = LayoutInflater.from(context).inflate(2131492902, null, false);
				final ContextViewHolder holder = new ContextViewHolder();
				holder.name = (TextView)view.findViewById(R.id.name);
				holder.count = (TextView)view.findViewById(R.id.action);
				holder.count.setOnClickListener(this);
				view.setTag(holder);
				break;
			}
			default:
			{
				view = LayoutInflater.from(context).inflate(2131492929, null, false);
				// Item rows add an icon view; holder.position is filled in bindView, not here.
				final ItemViewHolder2 holder = new ItemViewHolder2();
				holder.titleView = (TextView)view.findViewById(R.id.name);
				holder.subtitleView = (TextView)view.findViewById(R.id.action);
				holder.subtitleView.setOnClickListener(this);
				holder.iconView = (ImageView)view.findViewById(R.id.icon);
				view.setTag(holder);
				break;
			}
		}
            
		return view;
	}

	@Override
	public final void bindView (View view, Context context, Cursor cursor)
	{
		switch (kind)
		{
			case 0:
			{
				final TwoLineHolder holder = (TwoLineHolder)view.getTag();
				
				// The cursor must supply _id, name and item_count; getColumnIndexOrThrow throws if
				// a column is missing.
				final int id = DatabaseHelper.getInt(cursor, "_id");
				final String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
				final int count = cursor.getInt(cursor.getColumnIndexOrThrow("item_count"));
	            
				holder.titleView.setTag(id);
				holder.titleView.setText(name);
				// A zero count hides the count view; its tag is only refreshed when shown, and a
				// hidden view takes no clicks, so a stale tag from a recycled row is never read.
				if (count > 0)
				{
					holder.subtitleView.setTag(id);
					// Concatenation turns the int into text, since setText with an int would be
					// read as a string resource id.
					holder.subtitleView.setText("" + count);
					holder.subtitleView.setVisibility(View.VISIBLE);
				}
				else
					holder.subtitleView.setVisibility(View.GONE);
				
				break;
			}
			case 1:
			{
				final ContextViewHolder holder = (ContextViewHolder)view.getTag();
				
				final int id = DatabaseHelper.getInt(cursor, "_id");
				final String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
				final int count = cursor.getInt(cursor.getColumnIndexOrThrow("item_count"));
		            
				holder.name.setTag(id);
				holder.name.setText(name);
				if (count > 0)
				{
					holder.count.setTag(id);
					holder.count.setText("" + count);
					holder.count.setVisibility(View.VISIBLE);
				}
				else
					holder.count.setVisibility(View.GONE);
				
				break;
			}
			default:
			{
				final ItemViewHolder2 holder = (ItemViewHolder2)view.getTag();
				
				final int id = DatabaseHelper.getInt(cursor, "_id");
				final String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
				final boolean enabled = DatabaseHelper.getBoolean(cursor, "enabled");
				final int count = cursor.getInt(cursor.getColumnIndexOrThrow("bag_count"));
				final int icon = cursor.getInt(cursor.getColumnIndexOrThrow("context_type"));
		            
				// position here holds the row's _id, not its list index.
				holder.position = id;
				holder.titleView.setTag(id);
				holder.titleView.setText(name);
				// Title and icon share one color choice: one resource for enabled items, another
				// for disabled ones.
				holder.titleView.setTextColor(((ItemListActivity)owner).getResources().getColor(enabled ? 2131099683 : 2131099763));
				if (count > 0)
				{
					holder.subtitleView.setTag(id);
					holder.subtitleView.setText("" + count);
					holder.subtitleView.setVisibility(View.VISIBLE);
				}
				else
					holder.subtitleView.setVisibility(View.GONE);
			
			    // context_type picks the icon: values 1 through 6 each have their own drawable,
			    // and any other value falls back to a default one.
			    switch (icon)
			    {
			    	case 1:
			    		holder.iconView.setImageResource(2131230866);
			    		break;
			    	case 2:
			    		holder.iconView.setImageResource(2131231016);
			    		break;
			    	case 3:
			    		holder.iconView.setImageResource(2131230958);
			    		break;
			    	case 4:
			    		holder.iconView.setImageResource(2131230933);
			    		break;
			    	case 5:
			    		holder.iconView.setImageResource(2131230910);
			    		break;
			    	case 6:
			    		holder.iconView.setImageResource(2131231013);
			    		break;
			    	default:
			    		holder.iconView.setImageResource(2131231026);
			    }
			    holder.iconView.setImageTintList(ColorStateList.valueOf(((ItemListActivity)owner).getResources().getColor(enabled ? 2131099683 : 2131099763)));
			}
		}
	}

	@Override
	public final void onClick (View v)
    {
		switch (kind)
		{
			case 0:
			{
				final Intent intent = new Intent((CategoriesActivity)owner, ItemListActivity.class);
				// Unboxes the row id that bindView put on the tag; a view whose tag was never set
				// would make this throw.
				intent.putExtra("categoryId", (int)(Integer)v.getTag());
		        ((CategoriesActivity)owner).startActivity(intent);
		        break;
			}
			case 1:
			{
				final Intent intent = new Intent((ContextsActivity)owner, ItemListActivity.class);
				intent.putExtra("contextId", (int)(Integer)v.getTag());
		        ((ContextsActivity)owner).startActivity(intent);
		        break;
			}
			default:
				// Only the count view, whose tag holds the item id, opens the lists screen; any
				// other view's click does nothing.
				if (v.getId() == R.id.action)
				{
					final Intent intent = new Intent((ItemListActivity)owner, ListsActivity.class);
	    			// SINGLE_TOP reuses ListsActivity when it is already on top instead of
	    			// stacking another copy, which then gets the intent through onNewIntent.
	    			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    			intent.putExtra("itemId", (int)(Integer)v.getTag());
	    			((ItemListActivity)owner).startActivity(intent);
				}
		}
    }
}
