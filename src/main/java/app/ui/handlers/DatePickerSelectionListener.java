package app.ui.handlers;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.talvenor.smartpack.ui.MainActivity;
import com.talvenor.smartpack.ui.Program;

import app.model.BagEntry;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

public final class DatePickerSelectionListener implements MaterialPickerOnPositiveButtonClickListener<Long> {
    public final MainActivity activity;
    public final BagEntry entry;
    public final SimpleDateFormat dateFormat;

    public DatePickerSelectionListener(MainActivity activity, BagEntry itemEntry, SimpleDateFormat simpleDateFormat) {
        this.activity = activity;
        this.entry = itemEntry;
        this.dateFormat = simpleDateFormat;
    }

    @Override
    public final void onPositiveButtonClick(Long obj) {
        // The value is read as UTC, and its wall-clock time is kept in the system zone, so
        // formatting gives the same day. West of UTC, UTC midnight would otherwise format as the
        // previous day.
        Long epochMilli = ZonedDateTime.of(LocalDateTime.ofInstant(Instant.ofEpochMilli(obj), ZoneOffset.UTC), ZoneId.systemDefault()).toInstant().toEpochMilli();
        // format takes a Long as epoch milliseconds. The eight-digit result is stored as an int.
        this.entry.qty = Integer.parseInt(dateFormat.format(epochMilli));
        Program.db.saveBagItem(this.entry);
        MainActivity activity = this.activity;
        activity.refreshList(false);
    }
}
