/*
 * Feeds a list from a bag-items cursor and puts a category header above each run of rows.
 * buildSections walks the cursor into a sorted map from list position to a "name|id" header.
 * getCount, getItem, getItemId, getView and the SectionIndexer methods then translate list
 * positions into cursor rows through that map. Each notify call rebuilds the map and drops the
 * cached section arrays before the list is told, so all of these read the same layout. Row
 * controls carry their item _id as a tag and share this adapter as their listener, so checking,
 * quantity changes, the edit button and the notes tooltip all write through Program.db and the
 * MainActivity.
 */
package app.ui.handlers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.MainActivity;
import com.talvenor.smartpack.ui.Program;
import com.skydoves.balloon.Balloon;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import app.base.DatabaseHelper;
import app.model.BagEntry;
import app.model.Item;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.ArrowOrientationRules;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.BalloonAnimation;
import com.skydoves.balloon.BalloonHighlightAnimation;
import com.skydoves.balloon.IconGravity;
import com.skydoves.balloon.overlay.BalloonOverlayAnimation;
import it.sephiroth.android.library.numberpicker.NumberPicker;
import kotlin.math.MathKt;
import picker.NumberPickerListener;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

public final class SectionedCursorAdapter extends CursorAdapter implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, NumberPickerListener, SectionIndexer {
    /**
     * Read once in the constructor from the "taskCatId" preference (0 if unset); rows in this
     * category are shown as tasks. A later change of the preference only takes effect in a new
     * adapter.
     */
    public final int taskCategoryId;
    public final Handler handler;
    /**
     * List position of each header mapped to its "name|id" string. The TreeMap keeps keys
     * ascending, which the section lookups depend on.
     */
    public java.util.TreeMap sectionMap;
    /**
     * Cached header strings in position order; null until getSections first builds it.
     */
    public Object[] sections;
    /**
     * Cached header positions in the same order as sections; empty until getPositionForSection
     * fills it.
     */
    public final ArrayList sectionPositions;
    public final MainActivity mainActivity;
    public final LayoutInflater inflater;


    /**
     * activity receives the row callbacks, while context goes to the CursorAdapter and the header
     * inflater.
     */
    public SectionedCursorAdapter(MainActivity activity, MainActivity context, Cursor cursor) {
        super(context, cursor, FLAG_AUTO_REQUERY);

        mainActivity = activity;

        // Starts empty, so getCount and the lookups have a map even when the first cursor is null
        // and buildSections leaves the map unchanged.
        sectionMap = new java.util.TreeMap();
        sectionPositions = new ArrayList();
        inflater = LayoutInflater.from(context);
        buildSections();
        handler = new Handler();
        // buildSections has already run by this point, and it does not depend on this value.
        taskCategoryId = Program.prefs.getInt("taskCatId", 0);
    }

    /**
     * Maps list positions to section headers ("category name|category id"), one per category.
     */
    public void buildSections() {
        // With a null or closed cursor the previous map is left in place. getCount then reports 0
        // anyway, because the cursor has been swapped out.
        if (isCursorValid()) {
            Cursor cursor = getCursor();
            // Rewinds to before the first row so that the first moveToNext lands on row 0.
            cursor.moveToPosition(-1);
            java.util.TreeMap map = new java.util.TreeMap();
            int position = 0;
            // Re-checks the cursor on every row, so a cursor closed mid-walk ends the loop instead
            // of failing on a read.
            while (isCursorValid() && cursor.moveToNext()) {
                int categoryId = cursor.getInt(cursor.getColumnIndexOrThrow("category_id"));
                String categoryName = cursor.getString(cursor.getColumnIndexOrThrow("cat_name"));
                // A null name still yields a header, "|<id>"; with id 0 that is "|0", which
                // getView hides.
                if (categoryName == null) {
                    categoryName = "";
                }
                String section = categoryName + "|" + categoryId;
                // The loop relies on the cursor and the counter moving together; anything that
                // moves the cursor in between makes the keys wrong, so it stops here.
                if (cursor.getPosition() != position) {
                    throw new IllegalStateException("Do no move the cursor's position in getSectionFromCursor.");
                }
                // A header's list position is the row's position plus the number of headers
                // already placed. For rows A, A, B: A goes at 0+0=0 and B at 1+2=3, giving the
                // list header, row0, row1, header, row2. A name|id seen before gets no new header,
                // so a category only stays under one header when its rows come together.
                if (!map.containsValue(section)) {
                    map.put(map.size() + position, section);
                }
                position++;
            }
            // Replaced only after the walk completes, so readers never see a half-built map.
            sectionMap = map;
        }
    }

    /**
     * Also clears the adapter's cursor when the cursor is missing or closed, so later
     * super.getCount calls return 0 and getView returns placeholders.
     */
    public boolean isCursorValid() {
        Cursor cursor = getCursor();
        if (cursor != null && !cursor.isClosed()) {
            return true;
        }
        swapCursor(null);
        return false;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // getView builds and binds both view types itself, so CursorAdapter's newView and bindView
        // path is never used; this one and newView throw if reached.
        throw new IllegalStateException("This method is not used by " + SectionedCursorAdapter.class.getSimpleName());
    }


    @Override
    public void notifyDataSetChanged() {
        // The map is rebuilt and both caches are dropped before observers are told, so the list
        // reads the new count and section layout.
        if (isCursorValid()) {
            buildSections();
            sections = null;
            sectionPositions.clear();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        if (isCursorValid()) {
            buildSections();
            sections = null;
            sectionPositions.clear();
        }
        super.notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        // For example, 3 rows in 2 categories give 5 list slots.
        final int superCount = super.getCount();
        // Each header takes one list slot on top of the cursor rows; with no rows (no cursor),
        // the headers kept from an earlier cursor are not counted.
        return superCount == 0 ? 0 : superCount + sectionMap.size();
    }

    /**
     * Operation is relatively costly.
     */
    public int countSectionsBefore(int position) {
        // Returns the index of the section that holds position. It counts the header keys below
        // position and stops at the first key that is equal or larger. With keys {0,3}: position 3
        // hits a key after one smaller key, giving 1; position 4 has two smaller keys, 2 minus 1
        // gives 1; position 1 gives 1 minus 1, so 0.
        int count = 0;
        boolean sectionExactlyHere = false;
        for (Integer sectionPos : (Set<Integer>) sectionMap.keySet()) {
            if (position > sectionPos)
                count++;
            else if (position == sectionPos) {
                sectionExactlyHere = true;
                break;
            } else {
                break;
            }
        }
        if (sectionExactlyHere) {
            // correct
        } else {
            // For a row position the count includes its own header, so one is taken off. The
            // result is clamped so a position before any header gives 0, not -1.
            count--;
            count = Math.max(count, 0);
        }
        return count;
    }

    @SuppressWarnings("WeakerAccess")
    public int toCursorPosition(int position) {
        // With no headers, list positions and cursor rows are the same.
        if (sectionMap.size() == 0)
            return position;

        if (!isSectionPosition(position)) {
            final int sectionsBefore = countSectionsBefore(position);
            boolean hasSectionAtZero = sectionMap != null && sectionMap.size() > 0;

            // A position ahead of the first header has no header above it to subtract, so it keeps
            // its value.
            if (sectionsBefore == 0 && hasSectionAtZero && position < (Integer) sectionMap.firstKey()) {
                return position;
            }
            // Subtracts every header up to and including the row's own. With keys {0,3}, list
            // position 4 is in section 1, so 4-(1+1) gives cursor row 2.
            return position - (sectionsBefore + 1);
        }
        // Header positions have no cursor row; -99 marks that.
        return -99;
    }

    @SuppressWarnings("WeakerAccess")
    public boolean isSectionPosition(int position) {
        return sectionMap.containsKey(position);
    }

    @Override
    public Object getItem(int position) {
        // A header returns its "name|id" string, while a row returns the cursor moved to the
        // mapped row.
        if (isSectionPosition(position))
            return sectionMap.get(position);
        else
            return super.getItem(toCursorPosition(position));
    }

    @Override
    public long getItemId(int position) {
        // A header uses its list position as id; rows use their _id column, or -99 when the cursor
        // is gone or can't reach the row.
        if (isSectionPosition(position))
            return position;

        int cursorPosition = toCursorPosition(position);
        Cursor cursor = getCursor();
        if (isCursorValid() && cursor.moveToPosition(cursorPosition)) {
            return cursor.getLong(cursor.getColumnIndex("_id"));
        } else {
            return -99;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types let the list recycle header views and row views separately, so getView
        // gets a convertView of the right kind.
        return isSectionPosition(position) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getPositionForSection(int section) {
        // Filled lazily from the ascending keys, so index i is the position of section i; notify
        // calls clear it again.
        if (sectionPositions.size() == 0)
            for (Object o : sectionMap.keySet())
                sectionPositions.add((Integer) o);

        // A section past the end maps to getCount(), the end of the list. With keys {0,3}, section
        // 1 gives 3 and section 5 gives the count.
        return section < sectionPositions.size() ? (int) sectionPositions.get(section) : getCount();
    }

    @Override
    public int getSectionForPosition(int position) {
        final Object[] sections = getSections();
        final int section = countSectionsBefore(position);
        // A section index past the cached array falls back to 0.
        return section >= sections.length ? 0 : section;
    }

    @Override
    public Object[] getSections() {
        // Built once per data change from the map values, in key order, matching
        // getPositionForSection's indexes.
        if (sections == null) {
            final Collection sectionValues = sectionMap.values();
            sections = sectionValues.toArray(new Object[sectionValues.size()]);
        }
        return sections;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        throw new IllegalStateException("This method is not used by " + SectionedCursorAdapter.class.getSimpleName());
    }

    /**
     * Passed to ItemActionClickListener together with this adapter, one value per row button, so
     * one listener class can serve all three.
     */
    private static final int BUTTON_ACTION = 0;
    private static final int UP_ACTION = 1;
    private static final int DOWN_ACTION = 2;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final boolean isSection = isSectionPosition(position);
        final Context context = parent.getContext();
        final Cursor cursor = getCursor();

        int cursorPosition = position;

        if (!isSection) {
            // The row's cursor position is worked out before the cursor check, so a closed cursor
            // still ends in the placeholder below.
            cursorPosition = toCursorPosition(position);

            if (!isCursorValid()) {
                // Placeholder with no tag; the check before inflation makes sure it is replaced,
                // not bound, if it comes back as convertView.
                return new View(parent.getContext());
            } else {
                // The cursor must sit on this row, because every read in the binding below uses
                // its current position.
                if (!cursor.moveToPosition(cursorPosition))
                    throw new IllegalStateException("couldn't move cursor to position " + cursorPosition);
            }
        }

        View view = convertView;


        // Only new views are set up here. Recycled views keep their holder and listeners, so the
        // binding below must reset every state it changes. A holderless placeholder is not reused.
        if (view == null || (!isSection && view.getTag() == null)) {
            if (isSection) {
                // Headers need no holder; getView finds their text view on every bind.
                view = inflater.inflate(R.layout.list_section, null, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.list_item_checkbox, null, false);
                final View content = view.findViewById(R.id.item_view);
                final ItemViewHolder holder = new ItemViewHolder();
                holder.checkBox =  content.findViewById(R.id.checkBoxitem);
                // Listeners are set once per created row. They read the item _id from the view tag
                // at event time, so a recycled row acts on whatever item was bound last.
                holder.checkBox.setOnCheckedChangeListener(this);
                holder.titleView =  content.findViewById(R.id.item_title);
                holder.numberPicker =  content.findViewById(R.id.numberPicker1);
                holder.numberPicker.setNumberPickerChangeListener(this);
                holder.shareButton =  content.findViewById(R.id.editBtn);
                // The share icon is tinted light grey once, when the row is created; binding only
                // changes its visibility and tag.
                @SuppressLint("UseCompatLoadingForDrawables") Drawable d = AppCompatResources.getDrawable(context, R.drawable.ic_menu_share);
                DrawableCompat.setTint(d, Color.LTGRAY);
                DrawableCompat.setTintMode(d, PorterDuff.Mode.SRC_IN);
                holder.shareButton.setImageDrawable(d);
                holder.shareButton.setOnClickListener(this);
                holder.deleteButton =  view.findViewById(R.id.deletebtn);
                holder.deleteButton.setOnClickListener(this);
                holder.itemView =  view.findViewById(R.id.bagView);
                holder.button =  view.findViewById(R.id.item_button);
                holder.button.setOnClickListener(new ItemActionClickListener(this, BUTTON_ACTION));
                holder.upButton =  view.findViewById(R.id.upBtn);
                holder.upButton.setOnClickListener(new ItemActionClickListener(this, UP_ACTION));
                holder.downButton =  view.findViewById(R.id.downBtn);
                holder.downButton.setOnClickListener(new ItemActionClickListener(this, DOWN_ACTION));
                holder.swipeLayout =  view.findViewById(R.id.swipe);
                view.setTag(holder);
            }
        }

        final MainActivity activity = mainActivity;

        if (isSection) {
            final String line = (String) getItem(position);

            final TextView sectionView = view.findViewById(R.id.list_item_section_text);
            if (sectionView != null) {
                // Headers are hidden for "|0" (no name, category id 0) and whenever the activity
                // hides categories; both parts are set to GONE so the header takes no space.
                if (!line.equals("|0") && !activity.hideCategories) {
                    // The id is the part after the last "|", and the name is the part before it.
                    final int catId = Integer.parseInt(line.substring(line.lastIndexOf("|") + 1));
                    // For example, "A|B|7" gives id 7 and name "A|B", since only the last "|"
                    // splits them.
                    final String text = line.substring(0, line.lastIndexOf("|"));
                    Pair<Integer, Integer> numbers = Program.db.countBagItems(activity.listId, activity.bagNumber, catId);
                    // Shows the name followed by the pair's first and second counts, such as
                    // "Clothes (2/5)" for counts 2 and 5.
                    sectionView.setText(String.format("%s (%d/%d)", text, numbers.first, numbers.second));
                    sectionView.setVisibility(View.VISIBLE);
                    // The view itself is made visible again because a recycled header may have
                    // been hidden by the else branch.
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                    sectionView.setVisibility(View.GONE);
                }
            }
        } else {
            final ItemViewHolder holder = (ItemViewHolder) view.getTag();
            if (holder != null) {
                // A recycled row may have been left swiped open, so the swipe is closed before
                // binding.
                holder.swipeLayout.close();

                final int _id = DatabaseHelper.getInt(cursor, "_id");
                final String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                final int qty = cursor.getInt(cursor.getColumnIndexOrThrow("qty"));
                final boolean checked = DatabaseHelper.getBoolean(cursor, "checked");
                final boolean highlight = DatabaseHelper.getBoolean(cursor, "highlight");
                final boolean buy = DatabaseHelper.getBoolean(cursor, "buy");
                final int categoryId = cursor.getInt(cursor.getColumnIndexOrThrow("category_id"));
                // Task rows get a warning icon instead of a checkbox, show no quantity controls,
                // and read qty as a due date further down.
                final boolean isTask = categoryId == taskCategoryId;
                final String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));
                int bagNumber = cursor.getInt(cursor.getColumnIndexOrThrow("bag"));


                // setChecked fires onCheckedChanged, which returns early because the box is not
                // pressed, so binding writes nothing back.
                holder.checkBox.setChecked(checked);
                holder.checkBox.setTextColor(checked ? Color.GRAY : Color.BLACK);
                holder.checkBox.setButtonDrawable(isTask ? R.drawable.ic_action_warning : R.drawable.ic_check_box_black_24dp);
                holder.checkBox.setButtonTintList(ColorStateList.valueOf(checked ? Color.GRAY : Color.BLACK));
                // A keyed tag carries the _id for onCheckedChanged; the untagged slot of the other
                // controls carries the same id for onClick and the picker.
                holder.checkBox.setTag(R.id.IS_CHECKED, _id);
                holder.checkBox.setTag(R.id.IS_TASK, isTask);

                holder.titleView.setTag(_id);
                holder.titleView.setText(name);
                // Strike-through is set or cleared on each bind from the existing flags, so a
                // recycled row never keeps a previous row's line.
                holder.titleView.setPaintFlags(checked ? holder.titleView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG : holder.titleView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.titleView.setTextColor(activity.getColor(checked ? R.color.resolved_text : R.color.item_text));

                // For non-tasks exactly one of picker and edit button is visible: the picker above
                // quantity 1, the edit button at 1 or below. Tasks show neither.
                holder.numberPicker.setVisibility((!isTask && qty > 1) ? View.VISIBLE : View.GONE);
                // onProgressChanged acts only on user changes, so this value is not saved again.
                holder.numberPicker.setProgress(qty);
                holder.numberPicker.setTag(_id);
                holder.shareButton.setVisibility((!isTask && qty <= 1) ? View.VISIBLE : View.GONE);
                holder.shareButton.setTag(_id);

                // Marked only while the activity is showing bag 0 and this item belongs to a bag
                // above 0. INVISIBLE otherwise keeps the row layout the same size.
                if (activity.bagNumber == 0 && bagNumber > 0) {
                    holder.itemView.setBackgroundColor(Color.BLUE);
                    holder.itemView.setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.setVisibility(View.INVISIBLE);
                }

                holder.button.setTag(_id);

                if (!checked && isTask) {

                    // for tasks the quantity column holds the due date as yyyyMMdd
                    int i = 0;
                    try {
                        LocalDate d = LocalDate.parse(Integer.toString(qty), DateTimeFormatter.ofPattern("yyyyMMdd"));
                        // Days from today to the due date; a date three days ahead gives 3 and a
                        // passed date gives a negative number.
                        i = (int) ChronoUnit.DAYS.between(LocalDate.now(), d);
                    } catch (Exception e) {
                    }


                    // Only a positive count shows as "<n>d", such as "3d"; zero or less shows "❗".
                    holder.button.setText((i > 0) ? i + "d" : "❗");

                    holder.button.setVisibility(View.VISIBLE);
                } else
                    holder.button.setVisibility(View.GONE);

                // Uses the same UiHelpers.isBlank test on notes that onClick uses before showing the notes
                // tooltip.
                holder.deleteButton.setVisibility(com.bumptech.glide.UiHelpers.isBlank(notes) ? View.INVISIBLE : View.VISIBLE);
                // INVISIBLE rather than GONE, so rows with and without notes keep their buttons in
                // the same place.
                holder.deleteButton.setTag(_id);
                holder.upButton.setTag(_id);
                holder.downButton.setTag(_id);

                // Outside action mode the colour follows highlight over buy over transparent.
                // Inside it every row gets the selection drawable, and each bind sets one of the
                // two, so recycled rows are reset.
                if (activity.actionMode == null) {
                    int color;
                    if (highlight) color = R.color.item_highlight;
                    else if (buy) color = R.color.item_buy;
                    else color = android.R.color.transparent;
                    view.setBackgroundColor(activity.getResources().getColor(color));
                } else {
                    view.setBackground(activity.getResources().getDrawable(R.drawable.listitem_sel));
                }
            }
        }
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a pressed box counts as a user tap, so changes from setChecked during binding or
        // recycling are ignored.
        if (!buttonView.isPressed()) return;

        final int _id = (Integer) buttonView.getTag(R.id.IS_CHECKED);
        final MainActivity activity = mainActivity;
        MainActivity.setItemChecked(activity.listId, _id, isChecked);
        MainActivity.onItemCheckChanged(activity, (CheckBox) buttonView, isChecked);
    }

    @Override
    public void onClick(View v) {
        final int _id = v.getId();

        final MainActivity activity = mainActivity;
        // Raises a single-quantity item to 2 and refreshes, so the row swaps its edit button for
        // the number picker. An entry already at 2 or a missing entry is left alone.
        if (_id == R.id.editBtn) {
            int id = (int) v.getTag();
            BagEntry bagentry = Program.db.getBagItem(activity.listId, id);
            if (bagentry != null && bagentry.qty != 2) {
                bagentry.qty = 2;
                Program.db.saveBagItem(bagentry);
                activity.refreshList(false);
            }
        } else if (v.getId() == R.id.deletebtn) {
            final int id = (int) v.getTag();
            final Item item = Program.db.getItem(id);
            if (item != null && !com.bumptech.glide.UiHelpers.isBlank(item.notes)) {
                // tooltip showing the item's notes, anchored to the button
                final Balloon.Builder builder = new Balloon.Builder(activity);
                // The tooltip may be as wide as the whole screen, in pixels.
                final int widthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
                builder.setMaxWidth(widthPixels);
                builder.setWidth(Integer.MIN_VALUE);
                builder.setIsVisibleArrow(true);
                builder.setArrowColor(Integer.MIN_VALUE);
                final float size = 12;
                // 12dp converted to pixels and rounded; the same size is reused for the padding on
                // all four sides.
                builder.setArrowSize(MathKt.roundToInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, Resources.getSystem().getDisplayMetrics())));
                builder.setArrowPosition(0.5f);
                builder.setArrowPositionRules(ArrowPositionRules.ALIGN_BALLOON);
                builder.setArrowOrientationRules(ArrowOrientationRules.ALIGN_ANCHOR);
                builder.setArrowOrientation(ArrowOrientation.BOTTOM);
                builder.setElevation((int) 2.5f);
                builder.setBackgroundColor(Color.BLACK);
                builder.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, Resources.getSystem().getDisplayMetrics()));
                builder.setText("");
                builder.setTextColor(Color.WHITE);
                builder.setTextSize(12.0f);
                builder.setTextGravity(Gravity.CENTER);
                builder.setIconGravity(IconGravity.START);
                builder.setAlpha(1.0f);
                builder.setOverlayPadding(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, Resources.getSystem().getDisplayMetrics()));
                builder.setDismissWhenTouchOutside(true);
                builder.setDismissWhenShowAgain(true);
                builder.setDismissWhenClicked(true);
                builder.setAutoDismissDuration(-1L);
                builder.setBalloonAnimationStyle(Integer.MIN_VALUE);
                builder.setBalloonOverlayAnimationStyle(Integer.MIN_VALUE);
                builder.setBalloonAnimation(BalloonAnimation.FADE);
                builder.setBalloonOverlayAnimation(BalloonOverlayAnimation.FADE);
                builder.setCircularDuration(500L);
                builder.setBalloonHighlightAnimation(BalloonHighlightAnimation.NONE, 0L);
                // The balloon follows the activity's layout direction.
                final boolean rtl = activity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
                builder.setRtlSupports(rtl);
                builder.setFocusable(true);
                builder.setDismissWhenLifecycleOnPause(true);
                builder.setIsAttachedInDecor(true);
                builder.setWidth(MathKt.roundToInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.MIN_VALUE, Resources.getSystem().getDisplayMetrics())));
                // Several options are set a second time from here on (text, text colour, size,
                // arrow position rules, background colour, animation). The later builder call is
                // the one that holds.
                builder.setText(item.notes);
                builder.setTextColor(ContextCompat.getColor(activity, R.color.textColorPrimary));
                builder.setTextSize(15f);
                builder.setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR);
                builder.setPaddingLeft(MathKt.roundToInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, Resources.getSystem().getDisplayMetrics())));
                builder.setPaddingTop(MathKt.roundToInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, Resources.getSystem().getDisplayMetrics())));
                builder.setPaddingRight(MathKt.roundToInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, Resources.getSystem().getDisplayMetrics())));
                builder.setPaddingBottom(MathKt.roundToInt(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, Resources.getSystem().getDisplayMetrics())));
                builder.setArrowColorMatchBalloon(true);
                builder.setBackgroundColor(ContextCompat.getColor(activity, 2131100427));
                builder.setBalloonAnimation(BalloonAnimation.ELASTIC);
                // Tied to the activity's lifecycle, and together with the dismiss-on-pause setting
                // the tooltip does not outlive the screen.
                builder.setLifecycleOwner(activity);
                final Balloon balloon = builder.build();
                // Shown above the tapped button; it closes on an outside touch, a click on it,
                // showing it again, or pause.
                balloon.showAlignTop(v);
            }
        }
    }

    @Override
    public void onProgressChanged(NumberPicker picker, int progress, boolean fromUser) {
        // Changes made in code, such as setProgress during binding, are not saved.
        if (!fromUser) return;
        // The picker's tag holds the bound item _id; a missing entry stops here without saving.
        BagEntry entry = Program.db.getBagItem(mainActivity.listId, (int) picker.getTag());
        if (entry == null) return;
        entry.qty = progress;
        Program.db.saveBagItem(entry);
        // At 1 the row shows its edit button again instead of the picker.
        if (progress <= 1) mainActivity.refreshList(false);
    }

    @Override
    public void onStartTrackingTouch(NumberPicker picker) {
    }

    @Override
    public void onStopTrackingTouch(NumberPicker picker) {
    }
}
