package play.services.connection;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {

	public StatusException(final Status status) {
		// Joins f and g with ": ". A null g becomes empty text.
		super(status.getStatusCode() + ": " + (status.getStatusMessage() == null ? "" : status.getStatusMessage()));
	}
}
