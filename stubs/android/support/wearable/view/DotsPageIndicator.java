/* Stand-in for the legacy wearable support library's DotsPageIndicator (not served by any
   registry): one dot per page of the pager's current row, the current page's dot filled; it
   passes the pager's page changes on to its own listener. */
package android.support.wearable.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

public class DotsPageIndicator extends View implements GridViewPager.OnPageChangeListener {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius = 3 * getResources().getDisplayMetrics().density;
	private GridViewPager pager;
	private GridViewPager.OnPageChangeListener listener;

	public DotsPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF888888);
	}

	public void setPager(GridViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(this);
		pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				invalidate();
			}
		});
	}

	public void setOnPageChangeListener(GridViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Empty in this stub. The library's indicator passes scroll progress on to the listener set
	 * with setOnPageChangeListener.
	 */
	@Override
	public void onPageScrolled(int row, int column, float rowOffset, float columnOffset, int rowOffsetPixels, int columnOffsetPixels) {
	}

	@Override
	public void onPageSelected(int row, int column) {
		invalidate();
		if (listener != null)
			listener.onPageSelected(row, column);
	}

	/**
	 * Not passed on to the listener here either, unlike the library.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		GridPagerAdapter adapter = pager.getAdapter();
		if (adapter.getRowCount() == 0)
			return;
		Point current = pager.getCurrentItem();
		int dots = adapter.getColumnCount(current.y);
		float step = 4 * radius, x = (getWidth() - (dots - 1) * step) / 2;
		for (int i = 0; i < dots; i++) {
			paint.setStyle(i == current.x ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
		}
	}
}
