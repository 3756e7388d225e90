package app.ui.handlers;

import android.text.format.DateUtils;
import android.widget.Button;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.talvenor.smartpack.ui.ListsActivity;

import java.util.TimeZone;

/**
 * The trip's dates: shown on the range button (the range's end is exclusive, so the day after the
 * last one picked), whose tag keeps the start (epoch ms).
 */
public final class DateRangeListener implements MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>> {
	private final ListsActivity activity;
	private final Button rangeButton;

	public DateRangeListener(ListsActivity activity, Button rangeButton) {
		this.activity = activity;
		this.rangeButton = rangeButton;
	}

	@Override
	public void onPositiveButtonClick(Pair<Long, Long> selection) {
		rangeButton.setText(DateUtils.formatDateRange(activity, selection.first, selection.second + DateUtils.DAY_IN_MILLIS,
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_UTC));
		// the picker gives UTC midnight; the tag is that day's local midnight
		rangeButton.setTag(selection.first - TimeZone.getDefault().getOffset(selection.first));
	}
}
