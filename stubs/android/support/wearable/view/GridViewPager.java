/* Stand-in for the legacy wearable support library's GridViewPager (not served by any registry):
   shows the adapter's page at (row, column); a swipe left or right moves along the row, a swipe up
   or down to the first page of the next or previous row. */
package android.support.wearable.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class GridViewPager extends FrameLayout {

	public interface OnPageChangeListener {
		void onPageScrolled(int row, int column, float rowOffset, float columnOffset, int rowOffsetPixels, int columnOffsetPixels);

		void onPageSelected(int row, int column);

		void onPageScrollStateChanged(int state);
	}

	private final int slop;
	private GridPagerAdapter adapter;
	private OnPageChangeListener listener;
	private Object page;
	private int row, col, pageRow, pageCol;
	private float downX, downY;

	public GridViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(GridPagerAdapter adapter) {
		this.adapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				showPage();
			}
		});
		showPage();
	}

	public GridPagerAdapter getAdapter() {
		return adapter;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	public Point getCurrentItem() {
		return new Point(col, row);
	}

	public void setCurrentItem(int row, int col, boolean smoothScroll) {
		// smoothScroll is ignored: the page is swapped at once, whereas the library's
		// GridViewPager animates the move.
		boolean changed = row != this.row || col != this.col;
		this.row = row;
		this.col = col;
		showPage();
		// Only onPageSelected ever reaches the listener in this stub. The library also reports
		// onPageScrolled and onPageScrollStateChanged while a swipe is running.
		if (changed && listener != null)
			listener.onPageSelected(row, col);
	}

	/** Replaces the shown page by the adapter's page at the current position, kept inside the grid. */
	private void showPage() {
		if (page != null)
			adapter.destroyItem(this, pageRow, pageCol, page);
		page = null;
		if (adapter.getRowCount() == 0)
			return;
		row = Math.min(row, adapter.getRowCount() - 1);
		col = Math.min(col, adapter.getColumnCount(row) - 1);
		pageRow = row;
		pageCol = col;
		page = adapter.instantiateItem(this, row, col);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.hypot(ev.getX() - downX, ev.getY() - downY) > slop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dx = ev.getX() - downX, dy = ev.getY() - downY;
		if (ev.getActionMasked() != MotionEvent.ACTION_UP || adapter.getRowCount() == 0 || Math.hypot(dx, dy) <= slop)
			return true;
		if (Math.abs(dx) > Math.abs(dy)) {
			int c = col + (dx < 0 ? 1 : -1);
			if (c >= 0 && c < adapter.getColumnCount(row))
				setCurrentItem(row, c, true);
		} else {
			int r = row + (dy < 0 ? 1 : -1);
			if (r >= 0 && r < adapter.getRowCount())
				setCurrentItem(r, 0, true);
		}
		return true;
	}
}
