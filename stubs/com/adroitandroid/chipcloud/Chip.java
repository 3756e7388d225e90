// Stand-in for ChipCloud's Chip (com.adroitandroid:chipcloud, not served by any registry): a rounded label that shows whether it is selected.
package com.adroitandroid.chipcloud;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

public class Chip extends TextView {
    /** Whether the chip is selected. */
    public boolean selected;
    int selectedFontColor = 0xFF000000;

    Chip(Context context, String label) {
        super(context);
        float dp = getResources().getDisplayMetrics().density;
        setText(label);
        setGravity(Gravity.CENTER);
        setPadding(Math.round(12 * dp), Math.round(6 * dp), Math.round(12 * dp), Math.round(6 * dp));
        paint();
    }

    /** Selects the chip. */
    public void select() {
        selected = true;
        paint();
    }

    /** Deselects the chip. */
    public void deselect() {
        selected = false;
        paint();
    }

    /** Selected: light blue with a blue border; deselected: light grey with grey text. */
    void paint() {
        float dp = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(16 * dp);
        background.setColor(selected ? 0xFFBBDEFB : 0xFFEEEEEE);
        if (selected) background.setStroke(Math.round(2 * dp), 0xFF1976D2);
        setBackground(background);
        setTextColor(selected ? selectedFontColor : 0xFF616161);
    }
}
