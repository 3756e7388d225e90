/*
 * Receives the ConnectionResult when a connection attempt fails.
 */
package play.services.connection;

import com.google.android.gms.common.ConnectionResult;

public interface ConnectionFailedListener {

	public abstract void onConnectionFailed(ConnectionResult result);
}
