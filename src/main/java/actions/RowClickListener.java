/*
 * Handles a tap on a row, chosen by kind, and uses the row id as the database id, cast to int.
 * Kind 4 remembers the tapped list and opens it in MainActivity for a result (request 1). Kind 6
 * opens the template dialog for that template. Every other kind builds a weight dialog for that
 * item.
 */
package actions;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.MainActivity;
import com.talvenor.smartpack.ui.Program;
import com.talvenor.smartpack.ui.TemplatesActivity;
import com.talvenor.smartpack.ui.WeightsActivity;

import app.model.Item;
import app.ui.handlers.DialogConfirmListener;

/** A tap on a row: kind 4 opens a list, 6 edits a template, 7 edits an item's weight. */
public final class RowClickListener implements AdapterView.OnItemClickListener {
	private final AppCompatActivity activity;
	private final int kind;

	public RowClickListener(AppCompatActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (kind) {
			case 4:
				// commit writes synchronously, so "lastBag" is stored before MainActivity starts.
				Program.prefs.edit().putInt("lastBag", (int) id).commit();
				activity.startActivityForResult(new Intent(activity, MainActivity.class).putExtra("listId", (int) id), 1);
				break;
			case 6:
				((TemplatesActivity) activity).showTemplateDialog(Program.db.getTemplate((int) id));
				break;
			// Kind 7 and any other value land here, and the activity is cast to WeightsActivity,
			// so this path only works from that screen.
			default: {
				Item item = Program.db.getItem((int) id);
				View form = activity.getLayoutInflater().inflate(R.layout.dialog_weight, null);
				EditText weight = form.findViewById(R.id.weight_edit);
				// The weight is shown in the screen's own weightFormat.
				weight.setText(((WeightsActivity) activity).weightFormat.format(item.weight));
				Spinner unit = form.findViewById(R.id.unit_spinner);
				ArrayAdapter<CharSequence> units = ArrayAdapter.createFromResource(activity, R.array.units, android.R.layout.simple_spinner_item);
				units.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				unit.setAdapter(units);
				// item.weightUnit is used as a position in R.array.units.
				unit.setSelection(item.weightUnit);
				// OK passes the item, the weight field and the unit spinner to
				// DialogConfirmListener; Cancel closes the dialog and changes nothing.
				new AlertDialog.Builder(activity).setTitle(item.name).setView(form)
						.setPositiveButton(android.R.string.ok, new DialogConfirmListener((WeightsActivity) activity, item, weight, unit))
						.setNegativeButton(android.R.string.cancel, null).show();
			}
		}
	}
}
