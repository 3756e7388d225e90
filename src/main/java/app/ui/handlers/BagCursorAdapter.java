/*
 * Binds cursor rows into bag_item views that have a name, a count text and a progress bar. Each
 * view's widgets are found once in newView and kept in a ProgressViewHolder stored as the view's
 * tag. Kind 0 queries each list's counts on every bind. Kind 1 reads the row's weight_grams and
 * shows it in the WeightsActivity's unit, with its share of that screen's totalWeight.
 */
package app.ui.handlers;

import android.content.Context;
import android.database.Cursor;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.Program;
import com.talvenor.smartpack.ui.WeightsActivity;

import app.base.DatabaseHelper;

/** Rows of the lists (kind 0: packed of total) or of a list's weights (kind 1: share of the total). */
public final class BagCursorAdapter extends CursorAdapter {
	private final AppCompatActivity owner;
	private final int kind;

	public BagCursorAdapter(AppCompatActivity owner, Context context, Cursor cursor, int kind) {
		super(context, cursor, 0);
		this.owner = owner;
		this.kind = kind;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.bag_item, parent, false);
		ProgressViewHolder holder = new ProgressViewHolder();
		holder.name = view.findViewById(R.id.name);
		holder.count = view.findViewById(R.id.count);
		holder.progress = view.findViewById(R.id.progress);
		// bindView reads the holder back from the tag, so recycled views skip findViewById.
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ProgressViewHolder holder = (ProgressViewHolder) view.getTag();
		holder.name.setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));
		if (kind == 0) {
			// One query runs per bound row; the result is shown as first/second.
			Pair<Integer, Integer> counts = Program.db.countBagItems(DatabaseHelper.getInt(cursor, "_id"), 0, 0);
			holder.count.setText(counts.first + "/" + counts.second);
			// The percentage uses integer division, so 3 of 8 gives 37; a total of 0 gives 0
			// instead of dividing by zero.
			holder.progress.setProgress(counts.second == 0 ? 0 : counts.first * 100 / counts.second);
		} else {
			WeightsActivity weights = (WeightsActivity) owner;
			float grams = cursor.getFloat(cursor.getColumnIndexOrThrow("weight_grams"));
			// "lb" divides the grams by 453.6 and any other unit divides by 1000. For example,
			// 907.2 g shows as 2 lb, or 0.907 in the other unit before formatting.
			holder.count.setText(weights.weightFormat.format(grams / (weights.weightUnit.equals("lb") ? 453.6f : 1000))
					+ " " + weights.weightUnit);
			// Rounded percent of the total: 250 g of 1000 g gives 25; a zero total gives 0.
			holder.progress.setProgress(weights.totalWeight == 0 ? 0 : Math.round(grams * 100 / weights.totalWeight));
		}
	}
}
