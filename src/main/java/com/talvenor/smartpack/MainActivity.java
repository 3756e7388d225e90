/*
 * Shows a packing list on the watch as a two-dimensional pager, with one row per category and one
 * column per item. On start it looks up reachable nodes with the phone capability, picks one and
 * sends an item-list request. The reply arrives as a data item, which rebuilds the categories list
 * and refreshes the adapter. Checking a box sends "id|1" or "id|0", vibrates, strikes the name
 * through and, half a second later, removes the item locally; a refresh message with flag "1"
 * removes an item the same way. The categories list is the one model read by the adapter, the
 * position helpers and the delete path, and the refresh and delete paths refill it with a
 * placeholder page whenever it empties. Data and message listeners are added in onResume and
 * removed in onPause.
 */
package com.talvenor.smartpack;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.DismissOverlayView;
import android.support.wearable.view.DotsPageIndicator;
import android.support.wearable.view.GridPagerAdapter;
import android.support.wearable.view.GridViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MainActivity extends WearableActivity implements DataClient.OnDataChangedListener, MessageClient.OnMessageReceivedListener {

    /**
     * The list index is the pager row and each category's items index is the column; the adapter
     * reads it directly, so every change must be followed by notifyDataSetChanged.
     */
    private final List<Category> categories = new ArrayList<>();
    private GestureDetector mDetector;
    private DismissOverlayView mDismissOverlay;
    private GridViewPager pager;
    /**
     * Stays null until a capability lookup finds a node, and sendMessage drops messages while it
     * is null.
     */
    private String nodeId;
    private DotsPageIndicator pageIndicator;
    /**
     * Updated only by page selection, so refreshItemList can scroll back to the same item after
     * rebuilding the grid; it starts at 0, the id placeholder pages carry.
     */
    private int currentItemId;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // add a temporary dummy page indicating "Loading..."
        Item i = new Item();
        i.name = getString(R.string.loading);
        Category c = new Category();
        c.items.add(i);
        categories.add(c);

        pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter());
        pageIndicator = findViewById(R.id.page_indicator);
        pageIndicator.setPager(pager);
        pageIndicator.setOnPageChangeListener(new GridViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, int i1, float v, float v1, int i2, int i3) {
            }

            @Override
            public void onPageSelected(int row, int col) {
                // Row and column map straight onto the categories model, so this lookup stays
                // valid only while the adapter and model agree.
                Item item = categories.get(row).items.get(col);
                currentItemId = item.id;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        setAmbientEnabled();

        mDismissOverlay = findViewById(R.id.dismiss_overlay);
        mDismissOverlay.setIntroText(R.string.dismiss_info);
        mDismissOverlay.showIntroIfNecessary();
        mDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            public void onLongPress(MotionEvent ev) {
                mDismissOverlay.show();
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every touch first; unless it reports the event as handled, the event
        // still goes through normal dispatch to the pager.
        return mDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Events are delivered only between onResume and onPause, so a list pushed while the
        // activity is paused is not shown until the next refresh.
        Wearable.getDataClient(this).addListener(this);
        Wearable.getMessageClient(this).addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Wearable.getDataClient(this).removeListener(this);
        Wearable.getMessageClient(this).removeListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The node is chosen again on each start, so a phone that has reconnected is picked up.
        findBestNode();
    }

    private void findBestNode() {
        // Only nodes that both advertise the phone capability and are currently reachable are
        // returned.
        Wearable.getCapabilityClient(this).getCapability(Constants.WEAR_CAPABILITY, CapabilityClient.FILTER_REACHABLE).addOnCompleteListener(new OnCompleteListener<CapabilityInfo>() {
            @Override
            public void onComplete(Task<CapabilityInfo> task) {

                if (task.isSuccessful()) {
                    CapabilityInfo capabilityInfo = task.getResult();
                    // prefer a nearby node, otherwise fall back to the last one listed
                    Set<Node> connectedNodes = capabilityInfo.getNodes();
                    // With nodes A (not nearby) and then B (nearby), nodeId becomes A, then B, and
                    // the loop stops; if none is nearby, the node the set yields last wins.
                    for (Node connectedNode : connectedNodes) {
                        if (connectedNode.isNearby()) {
                            nodeId = connectedNode.getId();
                            break;
                        }
                        nodeId = connectedNode.getId();
                    }
                    // If the set was empty, nodeId keeps its earlier value, null on first start,
                    // and the request is then silently dropped.
                    sendMessage(Constants.MESSAGE_ITEM_LIST, null);

                } else {
                    Log.d(Constants.APP_NAME, "Capability request failed to return any results.");
                }

            }
        });

    }

    private void refreshItemList(DataMap dataMap) {
        ArrayList<DataMap> items = dataMap.getDataMapArrayList("items");

        // The grid is rebuilt from scratch on every push, not merged with the current rows.
        categories.clear();

        for (DataMap item : items) {
            Item i = new Item();
            fillItemFromDataMap(i, item);

            boolean categoryFound = false;
            // Rows keep first-seen order: items in categories Food, Tools, Food give row Food with
            // the first and third items and row Tools with the second. An item with a null
            // category never matches, so each such item gets its own unnamed row.
            for (Category category : categories) {
                if (i.category != null && i.category.equals(category.name)) {
                    category.items.add(i);
                    categoryFound = true;
                    break;
                }
            }

            if (!categoryFound) {
                Category category = new Category();
                category.name = i.category;
                category.items.add(i);
                categories.add(category);
            }
        }

        if (categories.size() == 0) {
            // no items - add a dummy page
            Category c = new Category();
            Item i = new Item();
            i.name = getString(R.string.no_items);
            c.items.add(i);
            categories.add(c);
        }

        // The adapter re-reads row and column counts from the rebuilt categories list.
        pager.getAdapter().notifyDataSetChanged();

        // If the previously shown item is gone, no scroll is made and the pager stays where it is.
        Cell pos = getItemPosition(currentItemId);
        if (pos != null) {
            pager.setCurrentItem(pos.row, pos.col, true);
        }
    }

    private void fillItemFromDataMap(Item item, DataMap dataMap) {
        item.id = dataMap.getInt("id");
        item.name = dataMap.getString("name");
        item.category = dataMap.getString("category");
        item.checked = dataMap.getBoolean("checked");
    }

    /**
     * Grid view helpers
     */

    private Cell getItemPosition(int itemId) {
        // Linear scan that returns the first cell with the id, or null when no item has it.
        for (int i = 0; i < categories.size(); i++) {
            for (int j = 0; j < categories.get(i).items.size(); j++) {
                if (categories.get(i).items.get(j).id == itemId) {
                    return new Cell(i, j);
                }
            }
        }

        return null;
    }

    /**
     * Callers pass adapter positions, which are in range only while the model matches what the
     * adapter last saw.
     */
    private Item getItemAt(int row, int col) {
        return categories.get(row).items.get(col);
    }

    /**
     * Communications
     */

    private void sendMessage(String path, byte[] data) {
        // The returned task is ignored, so a failed send is not reported.
        if (nodeId != null)
            Wearable.getMessageClient(this).sendMessage(nodeId, path, data);
    }

    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {

        String path = messageEvent.getPath();
        if (Constants.MESSAGE_REFRESH_ITEM.equals(path)) {
            // The payload is "id|flag", and the pipe is escaped because split takes a regular
            // expression; "42|1" gives ["42","1"] and deletes item 42, while any other flag is
            // ignored.
            String[] pars = new String(messageEvent.getData()).split("\\|");
            int itemId = Integer.parseInt(pars[0]);
            if ("1".equals(pars[1])) {
                // delete item
                deleteItem(itemId);
            }
        }

    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {

        for (DataEvent event : dataEvents) {
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                DataItem item = event.getDataItem();
                // Only the item-list path rebuilds the grid; any other changed item still ends the
                // loop through the break below.
                if (Constants.MESSAGE_ITEM_LIST.equals(item.getUri().getPath())) {
                    DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
                    refreshItemList(dataMap);
                }
                // only the first changed item is handled
                break;
            } else if (event.getType() == DataEvent.TYPE_DELETED) {
                // DataItem deleted
            }
        }
    }

    private void deleteItem(int itemId) {

        // An unknown id does nothing, for example a refresh for an item already removed by the
        // delayed checkbox delete.
        Cell pos = getItemPosition(itemId);
        if (pos == null)
            return;
        Category c = categories.get(pos.row);
        // pos.col is an int, so this removes by index, not by object.
        c.items.remove(pos.col);
        // An emptied category is dropped so the grid never has a row with zero columns.
        if (c.items.isEmpty())
            categories.remove(pos.row);

        // An empty grid gets the no-items page, as refreshItemList makes it for an empty list.
        if (categories.isEmpty()) {
            categories.add(new Category());
            categories.get(0).items.add(new Item());
            categories.get(0).items.get(0).name = getString(R.string.no_items);
        }

        // Selection is not restored here; the pager keeps whatever position it ends up at.
        pager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Pager adapter and paging items
     */
    private class PagerAdapter extends GridPagerAdapter implements CompoundButton.OnCheckedChangeListener {

        /**
         * Each page gets a freshly inflated view, and the adapter itself is the one checkbox
         * listener, telling pages apart by the item id stored in the tag.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int row, int col) {

            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View layout = inflater.inflate(R.layout.list_item, container, false);

            TextView tvCategory = layout.findViewById(R.id.tvCategory);
            TextView tvItem = layout.findViewById(R.id.tvItem);
            CheckBox cbChecked = layout.findViewById(R.id.checkBox);
            // The listener is attached before setChecked below, so that call fires
            // onCheckedChanged too; the isPressed guard there ignores it.
            cbChecked.setOnCheckedChangeListener(this);

            Item item = getItemAt(row, col);
            tvCategory.setText(item.category != null ? item.category : "");
            tvItem.setText(item.name);
            cbChecked.setChecked(item.checked);
            // The id is boxed to an Integer here and unboxed in onCheckedChanged.
            cbChecked.setTag(item.id);

            // hide checkbox and category for the placeholder pages (id 0)
            if (item.id == 0) {
                tvCategory.setVisibility(View.GONE);
                cbChecked.setVisibility(View.GONE);
            } else {
                tvCategory.setVisibility(View.VISIBLE);
                cbChecked.setVisibility(View.VISIBLE);
            }

            container.addView(layout);

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int row, int col, Object view) {
            // The view returned by instantiateItem is the page object, so it can be removed
            // directly.
            container.removeView((View) view);
        }

        @Override
        public int getRowCount() {
            return categories.size();
        }

        @Override
        public int getColumnCount(int row) {
            // Rows never have zero items, because empty categories are removed in deleteItem.
            return categories.get(row).items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object and its view are the same instance.
            return view == object;
        }

        @Override
        public void onCheckedChanged(final CompoundButton compoundButton, boolean isChecked) {

            // Changes made in code, such as setChecked during binding, are not pressed and so send
            // nothing.
            if (!compoundButton.isPressed())
                return;

            final int itemId = (int) compoundButton.getTag();
            // Item 7 being checked sends the bytes of "7|1"; unchecking it sends "7|0".
            sendMessage(Constants.MESSAGE_UPDATE_ITEM, (itemId + "|" + (isChecked ? "1" : "0")).getBytes());
            UIUtils.vibrate(MainActivity.this, Constants.VIBRATE_SHORT);

            ViewGroup parent = (ViewGroup) compoundButton.getParent();
            TextView tvItem = parent.findViewById(R.id.tvItem);
            int flags = tvItem.getPaintFlags();
            // Sets or clears only the strike-through bit and leaves the other paint flags as they
            // were.
            flags = isChecked ? (flags | Paint.STRIKE_THRU_TEXT_FLAG) : (flags & ~Paint.STRIKE_THRU_TEXT_FLAG);
            tvItem.setPaintFlags(flags);

            if (isChecked) {
                ((CheckBox) compoundButton).setButtonDrawable(R.drawable.ic_check_circle_outline_black_24dp);
                // Only checking schedules removal: after 500 ms the normal drawable is restored
                // and the item is deleted locally, while unchecking only sends the update and
                // clears the strike-through.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        compoundButton.setButtonDrawable(R.drawable.checkbox_selector);

                        // remove the item row
                        deleteItem(itemId);
                    }
                }, 500);
            }

        }
    }

    /**
     * Grid categories and items
     */
    private static class Category {
        /**
         * Null both for placeholder rows and for items that had no category.
         */
        String name;
        List<Item> items = new ArrayList<>();
    }

    private static class Item {
        /**
         * 0 marks a placeholder page that has no checkbox.
         */
        int id;
        String name;
        String category;
        boolean checked;
    }

    /**
     * Represents grid view position
     */
    private static class Cell {
        /**
         * Grid position as pager row (category index) and column (item index).
         */
        int row;
        int col;

        public Cell(int row, int col) {
            this.row = row;
            this.col = col;
        }
    }

}
