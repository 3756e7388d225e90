// Stand-in for ChipCloud (com.adroitandroid:chipcloud, patched API as the app calls it; not served by any registry): a flow of chips that toggle on click.
package com.adroitandroid.chipcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import flowlayout.FlowLayout;
import flowlayout.Gravity;
import flowlayout.SelectionListener;
import flowlayout.SelectionMode;
import layout.LineState;

public class ChipCloud extends FlowLayout implements View.OnClickListener {
    private final int spacing;
    private SelectionMode mode = SelectionMode.MULTI;
    private SelectionListener listener;
    private int selectedFontColor = 0xFF000000;

    public ChipCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
        flowState = new LineState(this);
        spacing = Math.round(8 * getResources().getDisplayMetrics().density);
        // app:selectMode (a SelectionMode ordinal) is found by name: its attr id is not pinned.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++)
            if ("selectMode".equals(attrs.getAttributeName(i)))
                mode = SelectionMode.values()[attrs.getAttributeIntValue(i, 1)];
    }

    /** Adds a chip tagged with the Integer id, selected or not. */
    public void addChip(String label, int id, boolean selected) {
        addChip(label);
        getChildAt(getChildCount() - 1).setTag(id);
        if (selected) selectChip(getChildCount() - 1);
    }

    /** Adds an unselected chip. */
    public void addChip(String label) {
        Chip chip = new Chip(getContext(), label);
        chip.selectedFontColor = selectedFontColor;
        chip.paint();
        chip.setOnClickListener(this);
        addView(chip);
    }

    /** Deselects the chip at index. */
    public void deselectChip(int index) {
        mark(index, false, false);
    }

    /** Whether the chip at index is selected. */
    public boolean isChipSelected(int index) {
        return ((Chip) getChildAt(index)).selected;
    }

    /** Selects the chip at index (in SINGLE and REQUIRED mode the others are deselected). */
    public void selectChip(int index) {
        choose(index, false);
    }

    public void setSelectedFontColor(int color) {
        selectedFontColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            ((Chip) getChildAt(i)).selectedFontColor = color;
            ((Chip) getChildAt(i)).paint();
        }
    }

    public void setChipListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int index = indexOfChild(v);
        if (mode == SelectionMode.NONE) return;
        if (!isChipSelected(index)) choose(index, true);
        else if (mode != SelectionMode.REQUIRED) mark(index, false, true);
    }

    private void choose(int index, boolean notify) {
        if (mode == SelectionMode.SINGLE || mode == SelectionMode.REQUIRED)
            for (int i = 0; i < getChildCount(); i++)
                if (i != index) mark(i, false, notify);
        mark(index, true, notify);
    }

    private void mark(int index, boolean selected, boolean notify) {
        Chip chip = (Chip) getChildAt(index);
        if (chip.selected == selected) return;
        if (selected) chip.select();
        else chip.deselect();
        if (notify && listener != null) {
            if (selected) listener.onItemSelected(index);
            else listener.onItemDeselected(index);
        }
    }

    @Override
    public Gravity getGravity() {
        return Gravity.LEFT;
    }

    @Override
    public int getVerticalSpacing() {
        return spacing;
    }

    @Override
    public int getMinimumHorizontalSpacing() {
        return spacing;
    }
}
