/*
 * Contract for a client that connects to a remote endpoint and reports its state and what it
 * offers, such as features and scopes. The account name, callbacks and connection listener are set
 * through setters separate from connect, which takes an accessor and a set.
 */
package play.services.connection;

import com.google.android.gms.common.Feature;

import java.util.Set;

import play.services.client.ServiceAccessor;
import play.services.internal.ConnectionListener;

public interface ConnectionClient {

	public abstract void clearDefaultAccount();

	public abstract void connect(ServiceAccessor client, Set callbacks);

	public abstract void disconnect();

	public abstract boolean isConnected();

	public abstract int getMinApkVersion();

	public abstract String getEndpointPackageName();

	public abstract Feature[] getAvailableFeatures();

	public abstract boolean isConnecting();

	public abstract Set getScopes();

	public abstract void setAccountName(String accountName);

	public abstract void setCallbacks(com.bumptech.glide.g_2 callbacks);

	public abstract void setConnectionListener(ConnectionListener listener);

	public abstract boolean requiresSignIn();

}
