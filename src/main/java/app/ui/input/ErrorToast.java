package app.ui.input;

import android.widget.EditText;

/** Told about a name field whose text cannot be saved. */
public interface ErrorToast {
	void onClick(EditText input);
}
