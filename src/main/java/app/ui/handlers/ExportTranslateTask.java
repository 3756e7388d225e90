/*
 * Runs one of two jobs on a background thread, chosen by mode: 0 exports the catalog for
 * ItemListActivity and shares the file, while any other value writes the lines of
 * TranslateActivity's editor back to the database and preferences. onPreExecute shows a progress
 * dialog and keeps it in progressDialog, doInBackground does the work, and onPostExecute dismisses
 * the dialog and reports the result. host must be the activity that matches mode, since each step
 * casts it.
 */
package app.ui.handlers;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Pair;
import android.widget.Toast;

import app.model.ContextEntry;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.snackbar.Snackbar;
import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.ItemListActivity;
import com.talvenor.smartpack.ui.Program;
import com.talvenor.smartpack.ui.TranslateActivity;
import com.bumptech.glide.TextHelpers;
import com.bumptech.glide.UiHelpers;
import com.bumptech.glide.CatalogText;

import java.io.File;
import java.util.ArrayList;

/**
 * Fona uzdevums: režīmā 0 sagatavo eksporta failu sarakstam, citos režīmos saglabā tulkotos
 * nosaukumus un balss komandas.
 */
public final class ExportTranslateTask extends AsyncTask<Void, Void, Object> {
    /**
     * Set in onPreExecute and dismissed in onPostExecute; AsyncTask runs both on the UI thread, in
     * that order.
     */
    public ProgressDialog progressDialog;
    public final int mode;
    public final AppCompatActivity host;

    public ExportTranslateTask(AppCompatActivity host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final Object doInBackground(Void... params) {
        switch (this.mode) {
            case 0: {
                Pair pair;
                try {
                    String path = CatalogText.exportCatalog(((ItemListActivity) this.host).getApplicationContext());
                    pair = new Pair<>(path, "text/plain");
                } catch (Exception e) {
                    e.printStackTrace();
                    pair = null;
                }
                return pair;
            }
            default: {
                TranslateActivity translateActivity = (TranslateActivity) this.host;
                String[] lines = translateActivity.editText.getText().toString().split(System.lineSeparator());
                for (int index = 0; index < lines.length; index++) {
                    String value = lines[index];
                    ArrayList itemIds = translateActivity.itemIds;
                    // If there are fewer lines than records, the remaining records are left
                    // unchanged, because the loop ends at the last line.
                    if (index < itemIds.size()) {
                        int itemId = (Integer) itemIds.get(index);
                        // Item names are passed as bound arguments, so the text may contain
                        // quotes.
                        Program.db.db.execSQL("UPDATE Item SET name = ? WHERE _id = ?", new String[]{value, String.valueOf(itemId)});
                    } else {
                        ArrayList categoryIds = translateActivity.categoryIds;
                        if (index < categoryIds.size() + itemIds.size()) {
                            int catIndex = index - itemIds.size();
                            ContextEntry category = Program.db.getCategory((Integer) categoryIds.get(catIndex));
                            category.name = value;
                            Program.db.updateCategory(category);
                        } else {
                            ArrayList listIds = translateActivity.listIds;
                            if (index < listIds.size() + itemIds.size() + categoryIds.size()) {
                                int listIndex = index - itemIds.size() - categoryIds.size();
                                ContextEntry context = Program.db.getContext((Integer) listIds.get(listIndex));
                                context.name = value;
                                ContentValues values = new ContentValues();
                                values.put("name", context.name);
                                // The sort column is rewritten from the new name through TextHelpers.sortKey, so
                                // ordering follows the renamed list.
                                values.put("sort", TextHelpers.sortKey(context.name));
                                // The list id is appended to the where clause as a number, while
                                // the name and sort key go in through ContentValues.
                                Program.db.db.update("Context", values, "_id = " + context.id, null);
                            } else {
                                // Remaining lines hold the voice command words in a fixed order
                                int voiceIndex = index - itemIds.size() - categoryIds.size() - listIds.size();
                                String key;
                                // voiceIndex 0 to 4 map to voice_ok, voice_skip, voice_remove,
                                // voice_repeat and voice_stop; any later line is skipped by
                                // continue.
                                if (voiceIndex != 0) {
                                    if (voiceIndex != 1) {
                                        if (voiceIndex != 2) {
                                            if (voiceIndex != 3) {
                                                if (voiceIndex != 4) {
                                                    continue;
                                                }
                                                key = "voice_stop";
                                            } else {
                                                key = "voice_repeat";
                                            }
                                        } else {
                                            key = "voice_remove";
                                        }
                                    } else {
                                        key = "voice_skip";
                                    }
                                } else {
                                    key = "voice_ok";
                                }
                                // Words are stored in lower case with apply(), which writes the
                                // preferences asynchronously.
                                Program.prefs.edit().putString(key, value.toLowerCase()).apply();
                            }
                        }
                    }
                }
                return null;
            }
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (this.mode) {
            case 0: {
                Pair pair = (Pair) result;
                ItemListActivity activity = (ItemListActivity) this.host;
                if (pair != null) {
                    String path = (String) pair.first;
                    // The file name is the text after the last separator, e.g. a path ending in
                    // /export/list.txt is shared as list.txt.
                    String fileName = path.substring(path.lastIndexOf(File.separator) + 1);
                    UiHelpers.shareFile(activity, path, (String) pair.second, fileName, null);
                } else {
                    Snackbar.make(activity.listView, R.string.err_app_restart, Snackbar.LENGTH_SHORT).show();
                }
                try {
                    // Dismiss errors are ignored, so a dialog that can no longer be dismissed does
                    // not crash the callback.
                    this.progressDialog.dismiss();
                } catch (Exception ignore) {
                }
                return;
            }
            default: {
                TranslateActivity activity = (TranslateActivity) this.host;
                try {
                    // The toast and finish share the try with dismiss, so a failed dismiss also
                    // skips them and the activity stays open.
                    this.progressDialog.dismiss();
                    Toast.makeText(activity, R.string.export_template_succeed, Toast.LENGTH_SHORT).show();
                    activity.finish();
                } catch (Exception ignore) {
                }
                return;
            }
        }
    }

    @Override
    public final void onPreExecute() {
        switch (this.mode) {
            case 0:
                final ItemListActivity ctx = (ItemListActivity) this.host;
                // The dialog is shown before the background work starts and is referenced later by
                // onPostExecute.
                this.progressDialog = ProgressDialog.show(ctx, ctx.getString(R.string.msg_export_information), ctx.getString(R.string.msg_data_loading));
                return;
            default:
                final TranslateActivity ctx1 = (TranslateActivity) this.host;
                this.progressDialog = ProgressDialog.show(ctx1, ctx1.getString(R.string.msg_export_information), ctx1.getString(R.string.msg_data_loading));
                return;
        }
    }
}
