/*
 * Binds cursor rows with _id and name columns to row views, and responds to each row's checkbox
 * and search button. newView inflates a row once, stores its views in a BuyItemHolder tag and
 * registers this adapter as listener. bindView reuses that holder and tags each child view with
 * the row's _id. Checking a box loads the item by that id, writes its buy flag back and strikes
 * through the name. It may also play a sound, then hands over to a delayed tint or a list refresh.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.BuyListActivity;
import com.talvenor.smartpack.ui.Program;
import com.bumptech.glide.UiHelpers;

import delayed.DelayedTint;
import media.PlaybackCompletionListener;
import app.model.Item;
import app.base.DatabaseHelper;

public final class BuyListAdapter extends CursorAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public final BuyListActivity activity;

    /**
     * Only buyListActivity is kept as activity, while context goes to the superclass with the
     * cursor.
     */
    public BuyListAdapter(BuyListActivity buyListActivity, BuyListActivity context, Cursor c) {
        super(context, c);
        activity = buyListActivity;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        BuyItemHolder holder = (BuyItemHolder) view.getTag();
        int id = DatabaseHelper.getInt(cursor, "_id");
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        holder.checkBox.setTag(id);
        // The listener is detached before resetting the box, so setChecked(false) on a recycled
        // row does not fire onCheckedChanged and rewrite the item that row now shows.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(false);
        holder.checkBox.setOnCheckedChangeListener(this);
        holder.nameView.setTag(id);
        holder.nameView.setText(name);
        // Clears any strike-through that an earlier check left on this recycled view.
        holder.nameView.setPaintFlags(holder.nameView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        holder.searchButton.setTag(id);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(2131492896, null, false);
        BuyItemHolder viewHolder = new BuyItemHolder();
        viewHolder.checkBox = view.findViewById(R.id.checkbox);
        viewHolder.nameView = view.findViewById(R.id.item_name);
        viewHolder.searchButton = view.findViewById(R.id.search_item);
        view.setTag(viewHolder);
        viewHolder.searchButton.setOnClickListener(this);
        viewHolder.checkBox.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // The tag set in bindView is the item _id, unboxed from Integer.
        final int id = (int) buttonView.getTag();
        final Item item = Program.db.getItem(id);
        // Checking clears the buy flag; unchecking again restores it.
        item.buy = !isChecked;
        Program.db.updateItem(item);
        // The name view is looked up through the checkbox's parent, so the checkbox and item_name
        // must share the same direct parent.
        final ViewGroup convertView = (ViewGroup) buttonView.getParent();
        final TextView nameView = (TextView) convertView.findViewById(R.id.item_name);
        if (isChecked)
            nameView.setPaintFlags(nameView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        else
            nameView.setPaintFlags(nameView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        if (activity.soundsEnabled) {
            MediaPlayer player = MediaPlayer.create(activity.getApplicationContext(), 2131820544);
            player.setOnCompletionListener(new PlaybackCompletionListener());
            player.start();
        }
        // Only checking defers work by 500 ms; unchecking refreshes the list at once with
        // refreshList(false).
        if (isChecked) {
            ((CheckBox) buttonView).setButtonTintList(ColorStateList.valueOf(Color.BLACK));
            new Handler().postDelayed(new DelayedTint(activity, (CheckBox) (buttonView), 8), 500);
        } else
            activity.refreshList(false);
    }

    @Override
    public void onClick(View v) {
        String url = "https://www.google.com/search?q=" + Program.db.getItem((int) v.getTag()).name + "&tbm=shop";
        UiHelpers.openUrl(activity, url);
    }
}
