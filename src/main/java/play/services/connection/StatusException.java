package play.services.connection;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {

	public StatusException(final Status status) {
		// Joins the status code and message with ": ". A null message becomes empty text.
		super(status.getStatusCode() + ": " + (status.getStatusMessage() == null ? "" : status.getStatusMessage()));
	}
}
