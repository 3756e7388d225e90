/*
 * Shows each cursor row's name column in one text view and tags that view with the row's _id.
 * newView inflates the layout and caches the TextView in a NameViewHolder, which bindView reads
 * back on recycled views.
 */
package app.ui.handlers;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.talvenor.smartpack.R;

import app.base.DatabaseHelper;

public final class NameCursorAdapter extends CursorAdapter {

    public NameCursorAdapter(Context context, Cursor c) {
        super(context, c);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Relies on newView having set the holder tag; a view inflated elsewhere would fail this
        // cast.
        NameViewHolder holder = (NameViewHolder) view.getTag();
        int id = DatabaseHelper.getInt(cursor, "_id");
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        holder.nameView.setTag(id);
        holder.nameView.setText(name);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(2131493007, null, false);
        NameViewHolder viewHolder = new NameViewHolder();
        viewHolder.nameView = (TextView) view.findViewById(R.id.item_name);
        view.setTag(viewHolder);
        return view;
    }

}
