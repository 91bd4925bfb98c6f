/*
 * Reports through an eagerly created singleton whether the active network is connected, false when
 * there is none.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionState {
    private static final ConnectionState instance = new ConnectionState();

    public static ConnectionState getInstance() {
        return instance;
    }

    public boolean isConnected() {
        // Reads AppContextHolder, so setContext must have run.
        ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
