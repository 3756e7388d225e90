/*
 * Callbacks for a connection becoming available and for it being suspended, with an int cause.
 */
package play.services.connection;

public interface ConnectionCallbacks {

	public abstract void onConnected();

	public abstract void onConnectionSuspended(int cause);
}
