/*
 * Shows the items of one packing list, or of one bag within it, with their weights and a total.
 * onCreate reads listId and bagNumber from the intent, builds the query and shows its rows through
 * a BagCursorAdapter on a managed cursor. updateTotals then writes the total from getTotalWeight,
 * converted to kg or lb.
 */
package com.talvenor.smartpack.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talvenor.smartpack.R;

import androidx.appcompat.app.AppCompatActivity;

import actions.RowClickListener;

import java.text.DecimalFormat;

import app.database.LocalDataStore;

import app.ui.handlers.BagCursorAdapter;

import focus.FocusUtils;

public class WeightsActivity extends AppCompatActivity {
    public static final int NO_LIST = 0;
    public int listId;
    public int bagNumber;
    public TextView totalWeightLabel;
    public TextView unitLabel;
    public ListView listView;
    public float totalWeight;
    public DecimalFormat weightFormat;
    public String weightUnit;

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);

        setContentView(R.layout.activity_weights);

        Toolbar toolbar = findViewById(R.id.toolbar);
        getDelegate().setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        weightFormat = new DecimalFormat("0.##");

        weightUnit = Program.prefs.getString("weightUnit", "kg");

        listId = getIntent().getIntExtra("listId", NO_LIST);
        // A bagNumber of 0 or less selects the whole list.
        bagNumber = getIntent().getIntExtra("bagNumber", 0);

        totalWeightLabel = findViewById(R.id.name_view);
        unitLabel = findViewById(R.id.grams_view);

        listView = findViewById(android.R.id.list);
        listView.setEmptyView(findViewById(android.R.id.empty));
        listView.setOnItemClickListener(new RowClickListener(this, 7));

        LocalDataStore db = Program.db;
        // Items of the list (and bag, if given), heaviest first, tasks excluded
        StringBuilder where = new StringBuilder(" b.bag_id = ");
        where.append(listId);
        if (bagNumber > 0) {
            where.append(" AND b.bag = ");
            where.append(bagNumber);
        }
        // weight_grams multiplies weight by a factor for weight_unit (1 gives 1000, 2 gives 28.35,
        // 3 gives 453.6, any other value 1) and by qty, where qty 0 counts as 1. Worked: weight 2,
        // unit 1, qty 3 gives 6000. Equal weights sort by name. The WHERE text built above
        // replaces {1} and holds only int values: bag_id equals listId, optionally bag equals
        // bagNumber, and category_id differs from the tasks category.
        String sql = "SELECT i._id, i.name, i.weight, i.weight_unit, b.qty, (i.weight * (CASE i.weight_unit WHEN 1 THEN 1000 WHEN 2 THEN 28.35 WHEN 3 THEN 453.6 ELSE 1 END) * (CASE WHEN b.qty = 0 THEN 1 ELSE b.qty END)) AS weight_grams FROM bag_item b INNER JOIN item i ON b.item_id = i._id WHERE {1} ORDER BY weight_grams DESC, i.name COLLATE UNICODE"
                .replace("{1}", where.append(" AND i.category_id <> ").append(Integer.toString(db.getTasksCategoryId())).toString());
        Cursor c = db.db.rawQuery(sql, null);
        listView.setAdapter(new BagCursorAdapter(this, this, c, 1));
        startManagingCursor(c);

        updateTotals();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            FocusUtils.startActivityAndFinish(this, MainActivity.class);
        }
        return true;
    }

    public final void updateTotals() {
        // The labeled title is used only when a single bag is shown.
        totalWeightLabel.setText(bagNumber > 0 ? R.string.cmd_weight_labeled : R.string.cmd_weight);

        totalWeight = Program.db.getTotalWeight(listId, bagNumber);
        // Any unit other than "lb" is treated as kg. Worked: 2500 g shows as "2.5 kg", or as 2500
        // / 453.6 = 5.511..., shown "5.51 lb". The "0.##" pattern drops trailing zeros, so 3000 g
        // shows as "3 kg".
        float displayWeight =  totalWeight / (weightUnit.equals("lb") ? 453.6f : 1000); // Grams to lb or kg;

        String weightString = weightFormat.format(displayWeight) + " " + weightUnit;
        unitLabel.setText(weightString);
    }
}
