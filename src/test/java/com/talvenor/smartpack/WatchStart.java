/*
 * Runs the watch activity from a test run and prints what it shows. start builds the activity,
 * prints every page, hands it one itemList data event built from the watch.items system property
 * and prints the pages again. itemList is shared with WatchMainActivityTest: it builds the data
 * item the phone would put, with ids counted from 1, and wraps it in an event buffer made without
 * running a constructor.
 */
package com.talvenor.smartpack;

import android.net.Uri;
import android.support.wearable.view.GridViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Start command of the watch app (see README):
 * mvn -o -q test -Dtest=WatchStart -Dwatch.items="Clothes:Socks,Clothes:Shirt,Toiletries:Soap"
 * Starts the watch activity, plays the phone's part only (hands it an /itemList data item with the
 * given category:name items, ids 1, 2, ... in order) and prints the grid's pages.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchStart {

	@Test
	public void start() {
		MainActivity watch = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("The watch, before the phone answers:");
		printPages(watch);
		// An empty property maps to no items, because split would give one empty string and
		// itemList would then fail on it.
		String items = System.getProperty("watch.items", "");
		watch.onDataChanged(itemList(items.isEmpty() ? new String[0] : items.split(",")));
		System.out.println("After the phone's " + Constants.MESSAGE_ITEM_LIST + " data item:");
		printPages(watch);
	}

	/**
	 * Moves the pager to each row and page in turn and reads the views found there; a page prints
	 * [ ] when its check box shows, and its category with a slash only when the category view is
	 * visible.
	 */
	static void printPages(MainActivity watch) {
		GridViewPager pager = watch.findViewById(R.id.pager);
		for (int row = 0; row < pager.getAdapter().getRowCount(); row++) {
			for (int col = 0; col < pager.getAdapter().getColumnCount(row); col++) {
				pager.setCurrentItem(row, col, false);
				TextView category = pager.findViewById(R.id.tvCategory);
				TextView item = pager.findViewById(R.id.tvItem);
				boolean box = pager.findViewById(R.id.checkBox).getVisibility() == View.VISIBLE;
				System.out.println("  row " + (row + 1) + " page " + (col + 1) + ": " + (box ? "[ ] " : "")
						+ (category.getVisibility() == View.VISIBLE ? category.getText() + " / " : "") + item.getText());
			}
		}
	}

	/** The phone's /itemList data item holding the given "category:name" items (":name": none). */
	static DataEventBuffer itemList(String... items) {
		PutDataMapRequest request = PutDataMapRequest.create(Constants.MESSAGE_ITEM_LIST);
		ArrayList<DataMap> maps = new ArrayList<>();
		for (String item : items) {
			DataMap map = new DataMap();
			// Ids follow each item's position, counted from 1.
			map.putInt("id", maps.size() + 1);
			// Only the first colon splits: Clothes:Socks gives category Clothes and name Socks,
			// :Passport leaves category unset, later colons stay in the name, and an item without
			// a colon fails on index 1.
			if (!item.startsWith(":")) map.putString("category", item.split(":", 2)[0]);
			map.putString("name", item.split(":", 2)[1]);
			// Every item starts unchecked.
			map.putBoolean("checked", false);
			maps.add(map);
		}
		request.getDataMap().putDataMapArrayList("items", maps);
		// asPutDataRequest serialises the map, and the DataItem below hands back that uri and
		// those bytes to the activity reading it.
		PutDataRequest put = request.asPutDataRequest();
		DataItem dataItem = new DataItem() {
			public Uri getUri() { return put.getUri(); }
			public byte[] getData() { return put.getData(); }
			public DataItem setData(byte[] data) { throw new UnsupportedOperationException(); }
			public Map<String, DataItemAsset> getAssets() { return Collections.emptyMap(); }
			public DataItem freeze() { return this; }
			public boolean isDataValid() { return true; }
		};
		// One changed event carrying the item, which is what onDataChanged receives.
		DataEvent event = new DataEvent() {
			public DataItem getDataItem() { return dataItem; }
			public int getType() { return DataEvent.TYPE_CHANGED; }
			public DataEvent freeze() { return this; }
			public boolean isDataValid() { return true; }
		};
		// DataEventBuffer's constructor needs a DataHolder, which fails the JVM's bytecode verifier
		// (R8 output): the buffer is made without running a constructor.
		try {
			// Reflection reaches Unsafe.allocateInstance, which creates Events without running any
			// constructor, so super(null) never runs; events is set afterwards.
			Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
			unsafe.setAccessible(true);
			Events buffer = (Events) unsafe.getType().getMethod("allocateInstance", Class.class).invoke(unsafe.get(null), Events.class);
			buffer.events = Collections.singletonList(event);
			return buffer;
		} catch (ReflectiveOperationException e) {
			// Any reflection failure fails the test as an assertion error.
			throw new AssertionError(e);
		}
	}

	/**
	 * A buffer whose iteration yields the events list; of DataEventBuffer's methods, only iterator
	 * is overridden.
	 */
	static class Events extends DataEventBuffer {
		List<DataEvent> events;

		Events() {
			// Never runs in this code: the one instance comes from allocateInstance.
			super(null);
		}

		@Override
		public Iterator<DataEvent> iterator() {
			return events.iterator();
		}
	}
}
