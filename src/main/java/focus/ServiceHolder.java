/*
 * Holds one process-wide ClientStore, created on first request.
 */
package focus;

import app.backup.ClientStore;

import android.content.Context;

public final class ServiceHolder {
    public static final ServiceHolder instance = new ServiceHolder();

    public ClientStore serviceInstance = null;

    public static ClientStore getService(Context context) {
        // Locking on the shared instance ensures concurrent first calls create only one
        // ClientStore.
        synchronized (instance) {
            if (instance.serviceInstance == null) {
                // Prefers the application context, so the stored client does not keep the caller's
                // context.
                Context appContext = (context.getApplicationContext() != null) ? context.getApplicationContext() : context;
                instance.serviceInstance = new ClientStore(appContext, 14);
            }
            return instance.serviceInstance;
        }
    }
}
