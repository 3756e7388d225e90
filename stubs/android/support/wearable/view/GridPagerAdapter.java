/* Stand-in for the legacy wearable support library's GridPagerAdapter (not served by any
   registry): the pages of a GridViewPager by row and column; notifyDataSetChanged tells the pager
   and its indicator to show the new data. */
package android.support.wearable.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class GridPagerAdapter {

	private final DataSetObservable observers = new DataSetObservable();

	/** Builds the page at (row, col), adds it to the container and returns it. */
	public abstract Object instantiateItem(ViewGroup container, int row, int col);

	public abstract void destroyItem(ViewGroup container, int row, int col, Object object);

	public abstract int getRowCount();

	public abstract int getColumnCount(int row);

	public abstract boolean isViewFromObject(View view, Object object);

	public void notifyDataSetChanged() {
		observers.notifyChanged();
	}

	void registerDataSetObserver(DataSetObserver observer) {
		observers.registerObserver(observer);
	}
}
