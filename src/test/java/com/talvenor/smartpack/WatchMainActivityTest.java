/*
 * Drives the watch's MainActivity under Robolectric while the test stands in for the phone.
 * Shadows replace the wearable capability lookup with one nearby node named phone and record every
 * message sent to it in sent. The phone's side arrives as data events built by WatchStart.itemList
 * or as messages through onMessageReceived. Each test then reads the pager's rows, columns and
 * visible texts.
 */
package com.talvenor.smartpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.view.GridViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The watch app; the test plays the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.google.android.gms.wearable.internal.zzaf", "com.google.android.gms.wearable.internal.zzfi"},
		shadows = {WatchMainActivityTest.Capability.class, WatchMainActivityTest.Messages.class})
public class WatchMainActivityTest {

	// Each entry is the node id, then the path, then, when there is data, a space and the data as
	// text, as in phone/updateItem 1|1.
	static final List<String> sent = new ArrayList<>();

	/** No Play services here: the phone is the one node that 17.1.0's CapabilityClient finds... */
	@Implements(className = "com.google.android.gms.wearable.internal.zzaf")
	public static class Capability {
		@Implementation
		protected Task<CapabilityInfo> getCapability(String name, int filter) {
			Node phone = new Node() {
				public String getId() { return "phone"; }
				public String getDisplayName() { return "Phone"; }
				public boolean isNearby() { return true; }
			};
			return Tasks.forResult(new CapabilityInfo() {
				public String getName() { return name; }
				public Set<Node> getNodes() { return Collections.singleton(phone); }
			});
		}
	}

	/** ...and its MessageClient hands the watch's messages to the test. */
	@Implements(className = "com.google.android.gms.wearable.internal.zzfi")
	public static class Messages {
		@Implementation
		protected Task<Integer> sendMessage(String node, String path, byte[] data) {
			sent.add(node + path + (data == null ? "" : " " + new String(data)));
			return Tasks.forResult(1);
		}
	}

	{
		// Instance initialisers run in text order, so this clears the previous test's messages
		// before the fields below build the activity and keeps its start-up request.
		sent.clear();
	}

	// setup takes a new activity through creation to a resumed, visible state for every test.
	private final MainActivity watch = Robolectric.buildActivity(MainActivity.class).setup().get();
	private final GridViewPager pager = watch.findViewById(R.id.pager);

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Sends a down and then an up at the view's centre, in window coordinates, through the
	// activity, then runs the queued main-looper work so the click's effects show.
	private void tap(View view) {
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		long now = SystemClock.uptimeMillis();
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			watch.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xy[0] + view.getWidth() / 2f, xy[1] + view.getHeight() / 2f, 0));
		idle();
	}

	// Delivers a message as if from the phone node, with request id 1 and the data encoded in the
	// platform's default charset.
	private void phoneSays(String path, String data) {
		watch.onMessageReceived(new MessageEvent() {
			public int getRequestId() { return 1; }
			public String getPath() { return path; }
			public byte[] getData() { return data.getBytes(); }
			public String getSourceNodeId() { return "phone"; }
		});
	}

	private String shown() {
		return ((TextView) pager.findViewById(R.id.tvItem)).getText().toString();
	}

	@Test
	public void itemListGivesOneRowPerCategory() {
		// After the queued start-up work runs, the page shows Loading… and exactly one itemList
		// request has gone to the phone.
		idle();
		assertEquals("Loading…", shown());
		assertEquals(List.of("phone/itemList"), sent);
		watch.onDataChanged(WatchStart.itemList("Clothes:Socks", "Clothes:Shirt", "Toiletries:Soap"));
		// Three items in two categories give one row per category, with two pages for Clothes.
		assertEquals(2, pager.getAdapter().getRowCount());
		assertEquals(2, pager.getAdapter().getColumnCount(0));
		pager.setCurrentItem(1, 0, false);
		// Row 1, page 0 is Toiletries' only item.
		assertEquals("Soap", shown());
		assertEquals("Toiletries", ((TextView) pager.findViewById(R.id.tvCategory)).getText().toString());
		// an item with no category, then one with a category: a row each
		watch.onDataChanged(WatchStart.itemList(":Passport", "Clothes:Socks"));
		// The item with no category still gets a row of its own, so there are two rows.
		assertEquals(2, pager.getAdapter().getRowCount());
	}

	@Test
	public void checkingByTouchSendsUpdateAndRemovesAfter500ms() {
		watch.onDataChanged(WatchStart.itemList("Clothes:Socks", "Clothes:Shirt", "Toiletries:Soap"));
		idle();
		tap(watch.findViewById(R.id.dismiss_overlay)); // closes the first start's intro
		tap(pager.findViewById(R.id.checkBox));
		// The update names Socks by its id 1 and sends 1 as checked, in the form id|checked.
		assertEquals("phone/updateItem 1|1", sent.get(sent.size() - 1));
		// The checked item is struck through at once but stays on its page.
		assertTrue((((TextView) pager.findViewById(R.id.tvItem)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// At 499 ms Socks is still shown; one more millisecond removes it, and Shirt takes its
		// place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
		assertEquals("Socks", shown());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals("Shirt", shown());
		assertEquals(1, pager.getAdapter().getColumnCount(0));
	}

	@Test
	public void refreshItemRemovesTheItemOnlyWhenChecked() {
		watch.onDataChanged(WatchStart.itemList("Clothes:Socks", "Clothes:Shirt", "Toiletries:Soap"));
		// 1|0 reports Socks as unchecked, so it stays; 1|1 then removes it.
		phoneSays(Constants.MESSAGE_REFRESH_ITEM, "1|0");
		assertEquals("Socks", shown());
		phoneSays(Constants.MESSAGE_REFRESH_ITEM, "1|1");
		assertEquals("Shirt", shown());
		assertEquals(1, pager.getAdapter().getColumnCount(0));
		// one item left: it keeps its name and check box; when it goes, the "No items" page shows
		phoneSays(Constants.MESSAGE_REFRESH_ITEM, "2|1");
		assertEquals("Soap", shown());
		assertEquals(View.VISIBLE, pager.findViewById(R.id.checkBox).getVisibility());
		phoneSays(Constants.MESSAGE_REFRESH_ITEM, "3|1");
		assertEquals("No items", shown());
	}

	@Test
	public void emptyListShowsNoItemsPage() {
		// An empty item list gives a single row holding the No items page, with its check box
		// hidden.
		watch.onDataChanged(WatchStart.itemList());
		assertEquals(1, pager.getAdapter().getRowCount());
		assertEquals("No items", shown());
		assertEquals(View.GONE, pager.findViewById(R.id.checkBox).getVisibility());
	}
}
