/*
 * Runs one of two web look-ups off the main thread, chosen by the target's type. A BagUpdate
 * target gets a cover-image URL read from a JSON reply, and listName and apiKey must be set before
 * execute. An ItemListActivity target gets the AI's item suggestions for the context name passed
 * as the first execute argument. Any exception, or a reply other than HTTP 200, gives null: the
 * BagUpdate path then does nothing, and the activity path shows a "failed" snackbar.
 */
package app.task;

import android.os.AsyncTask;

import com.bumptech.glide.UiHelpers;
import com.google.android.gms.internal.play_billing.Dialogs;
import com.google.android.material.snackbar.Snackbar;
import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.ItemListActivity;
import com.talvenor.smartpack.ui.Program;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import app.ui.dialog.CheckableItem;
import app.ui.handlers.BagUpdate;
import app.ui.handlers.ClickHandler;
import focus.FocusUtils;

/**
 * Two web look-ups. With an ItemListActivity as target: the AI's suggestions of items for the
 * context named in execute(name), shown as a checklist. With a BagUpdate as target: a cover image
 * for the list named in listName, found with apiKey at the service the "smartpack.cover.url"
 * setting names.
 */
public final class SearchTask extends AsyncTask<String, Void, String> {
	public String apiKey;
	public String listName;
	public Object target;

	public SearchTask() {
	}

	public SearchTask(ItemListActivity activity) {
		this.target = activity;
	}

	@Override
	protected final void onPreExecute() {
		// Only the AI path records the time of its call, before the background work starts.
		if (target instanceof ItemListActivity)
			Program.prefs.edit().putLong("lastAICall", System.currentTimeMillis()).apply();
	}

	@Override
	protected final String doInBackground(String... contextName) {
		try {
			if (target instanceof BagUpdate) {
				// Both values are URL-encoded as UTF-8, so spaces or '&' in a list name stay
				// inside the q parameter.
				URL url = new URL(System.getProperty("smartpack.cover.url", "http://127.0.0.1:8742") + "/search?q="
						+ URLEncoder.encode(listName, "UTF-8") + "&key=" + URLEncoder.encode(apiKey, "UTF-8"));
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
				// The reply must be a JSON object with a "url" string. If that key is missing, a
				// JSONException is thrown, which is caught below and turned into null.
				return new JSONObject(UiHelpers.readUtf8(conn.getInputStream())).getString("url");
			}
			return FocusUtils.queryGemini("Suggest items to pack for the context: " + contextName[0]
					+ ". Answer with a comma-separated list of item names only.");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected final void onPostExecute(String answer) {
		if (target instanceof BagUpdate) {
			if (answer != null) ((BagUpdate) target).onResult(answer);
			return;
		}
		ItemListActivity activity = (ItemListActivity) target;
		if (answer == null) {
			Snackbar.make(activity.listView, R.string.failed, Snackbar.LENGTH_SHORT).show();
			return;
		}
		ArrayList<CheckableItem> items = new ArrayList<>();
		// The answer is split on commas or newlines. For example, "Tent, Sleeping bag\n\nStove"
		// gives "Tent", " Sleeping bag", "" and "Stove"; the blank piece is dropped and the rest
		// are trimmed, giving three entries.
		for (String name : answer.split(",|\n"))
			if (!UiHelpers.isBlank(name)) items.add(new CheckableItem(0, name.trim()));
		// The ClickHandler (kind 4) receives this task and the same list, so it can tell which
		// entries were checked.
		Dialogs.showMultiChoice(activity, activity.getString(R.string.selitem), items, null, new ClickHandler(this, items, 4), null);
	}
}
