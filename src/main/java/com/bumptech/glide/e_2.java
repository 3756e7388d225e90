package com.bumptech.glide;

import android.content.Context;
import android.preference.PreferenceManager;

import com.talvenor.smartpack.ui.Program;

public final class e_2 {

    /** Records the licence state: default preference "lflag" and Program.licensed. */
    public static void y(Context context, boolean licensed) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("lflag", licensed).commit();
        Program.licensed = licensed;
    }
}
