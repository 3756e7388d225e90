/*
 * Imports a catalog from the first given URI on a background thread and then refreshes the item
 * list's spinners. onPreExecute shows a progress dialog, and doInBackground opens the URI and
 * passes the stream to CatalogText.importCatalog. onPostExecute reports the pair that call
 * returned, or an error if there is none, and then dismisses the dialog.
 */
package app.ui.handlers;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Pair;

import com.google.android.material.snackbar.Snackbar;
import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.ItemListActivity;
import com.bumptech.glide.UiHelpers;
import com.bumptech.glide.CatalogText;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Fona uzdevums, kas importē datus no norādītā URI un pēc tam atjauno kategoriju un kontekstu sarakstus.
 */
public final class ImportTask extends AsyncTask<Uri, Object, Pair> {
    public ProgressDialog progressDialog;
    public final ItemListActivity activity;
    /**
     * Passed unchanged to importCatalog.
     */
    public final boolean asTemplate;

    public ImportTask(ItemListActivity activity, boolean asTemplate) {
        super();
        this.activity = activity;
        this.asTemplate = asTemplate;
    }

    @Override
    public final Pair doInBackground(Uri[] uriArr) {
        try {
            Uri uri = uriArr[0];
            InputStream inputStream;
            // file: URIs are opened from their path, and any other scheme goes through the
            // ContentResolver. A URI without a scheme throws here and ends as the null result.
            if (uri.getScheme().equals("file")) {
                inputStream = new FileInputStream(new File(uri.getPath()));
            } else {
                inputStream = this.activity.getContentResolver().openInputStream(uri);
            }
            return CatalogText.importCatalog(inputStream, this.asTemplate);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public final void onPostExecute(Pair pair) {
        // null means any step in doInBackground failed.
        if (pair == null) {
            Snackbar.make(this.activity.listView, R.string.err_app_restart, Snackbar.LENGTH_SHORT).show();
        } else {
            // The two values of the returned pair fill the placeholders of imported_items in
            // order.
            Snackbar.make(this.activity.listView, String.format(this.activity.getString(R.string.imported_items), pair.first, pair.second), Snackbar.LENGTH_SHORT).show();
            ItemListActivity itemList = this.activity;
            // After a successful import both spinners are rebuilt with their default label and
            // selection 0.
            UiHelpers.fillCategorySpinner(itemList, itemList.categorySpinner, itemList.getString(R.string.text_unassigned), 0);
            UiHelpers.fillContextSpinner(this.activity, this.activity.contextSpinner, this.activity.getString(R.string.text_any_context), 0);
        }
        try {
            this.progressDialog.dismiss();
        } catch (Exception ignore) {
        }
    }

    @Override
    public final void onPreExecute() {
        this.progressDialog = ProgressDialog.show(this.activity, this.activity.getString(R.string.msg_export_information), this.activity.getString(R.string.msg_data_loading));
    }
}
