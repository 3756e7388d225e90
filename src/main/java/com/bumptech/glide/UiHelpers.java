package com.bumptech.glide;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;

import com.talvenor.android.license.BillingActivity;
import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.Program;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.ui.dialog.NamedOption;

/** The app's UI helpers (app code, not part of Glide). */
public final class UiHelpers {

	private UiHelpers() {
	}

	/** Fills a spinner with the categories, after a first entry with value 0. */
	public static void fillCategorySpinner(Activity activity, Spinner spinner, String first, int selectedId) {
		fillSpinner(activity, spinner, options("Category"), new String[]{first}, selectedId);
	}

	/** Fills a spinner with the contexts, after a first entry with value 0. */
	public static void fillContextSpinner(Activity activity, Spinner spinner, String first, int selectedId) {
		fillSpinner(activity, spinner, options("Context"), new String[]{first}, selectedId);
	}

	private static List<NamedOption> options(String table) {
		List<NamedOption> options = new ArrayList<>();
		Cursor c = Program.db.db.rawQuery("SELECT _id, name FROM " + table + " ORDER BY sort COLLATE UNICODE", null);
		while (c.moveToNext()) options.add(new NamedOption(c.getString(1), c.getInt(0)));
		c.close();
		return options;
	}

	public static void fillSpinner(Activity activity, Spinner spinner, List<NamedOption> options, String[] leading, int selectedId) {
		List<NamedOption> all = new ArrayList<>();
		for (String s : leading) all.add(new NamedOption(s, 0));
		all.addAll(options);
		ArrayAdapter<NamedOption> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, all);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		selectById(spinner, selectedId);
	}

	/** Selects the option whose value is id; the selection stays when none has it. */
	public static void selectById(Spinner spinner, int id) {
		for (int i = 0; i < spinner.getCount(); i++)
			if (((NamedOption) spinner.getItemAtPosition(i)).value == id) {
				spinner.setSelection(i);
				return;
			}
	}

	/** Tells that the action needs the licence and offers to buy it (request 6). */
	public static void E(Activity activity) {
		new AlertDialog.Builder(activity).setMessage(R.string.licence_needed)
				.setPositiveButton(R.string.buy, (dialog, which) -> F(activity, 1))
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/** Starts BillingActivity for the licence: mode 0 checks it, mode 1 buys it (request 6). */
	public static void F(Activity activity, int mode) {
		Intent intent = new Intent(activity, BillingActivity.class);
		intent.putExtra("licenseKey", "YOUR_LICENSE_PUBLIC_KEY");
		intent.putExtra("productId", "smartpack.license");
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, 6);
	}

	/** True for null, empty or white-space-only text. */
	public static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	public static void openUrl(Activity activity, String url) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException ignored) {
		}
	}

	public static String readUtf8(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Offers a file to other apps through the share sheet. */
	public static void shareFile(Activity activity, String path, String mime, String fileName, String title) {
		Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType(mime);
		send.putExtra(Intent.EXTRA_STREAM, uri);
		send.putExtra(Intent.EXTRA_SUBJECT, fileName);
		send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(Intent.createChooser(send, title));
	}

	/** Applies the theme setting: 0 follows the system, 1 is light, 2 is dark. */
	public static void applyTheme(int theme) {
		AppCompatDelegate.setDefaultNightMode(theme == 1 ? AppCompatDelegate.MODE_NIGHT_NO
				: theme == 2 ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
	}
}
