// Stand-in for the billing.* purchase helper (an inlined in-app billing helper; not served by any
// registry at a fitting version): productId -> purchase JSON, kept in the default
// SharedPreferences as one JSON object under the key it is given.
package billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PurchaseCache {

    public final Map<String, String> purchases = new HashMap<>();
    private final SharedPreferences prefs;
    private final String key;

    public PurchaseCache(Context context, String key) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.key = key;
        refresh();
    }

    /** Reloads the map from storage. */
    public void refresh() {
        purchases.clear();
        try {
            JSONObject stored = new JSONObject(prefs.getString(key, "{}"));
            for (Iterator<String> it = stored.keys(); it.hasNext(); ) {
                String productId = it.next();
                purchases.put(productId, stored.getString(productId));
            }
        } catch (JSONException e) {
            // unreadable cache counts as empty
        }
    }

    /** Writes the map to storage. */
    public void save() {
        prefs.edit().putString(key, new JSONObject(purchases).toString()).commit();
    }
}
