// Stand-in for the maker's remote config service (riextensions RemoteConfig), not available
// here. Registering a listener starts a fetch; with no service the fetch fails, and the listener
// hears onRemoteConfigFetchFailed on the next frame, after start-up has finished.
package com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig;

import com.badlogic.gdx.Gdx;
import com.taltavik.riextensions.utilities.Debug;

public class RemoteConfig {

    public interface RemoteConfigListener {
        void onRemoteConfigFetched();

        void onRemoteConfigFetchFailed();
    }

    private static RemoteConfigListener listener;

    public static void setListener(RemoteConfigListener configListener) {
        listener = configListener;
        fetch();
    }

    /** Asks the service for the current values: there is none, so the fetch fails. */
    public static void fetch() {
        Runnable failed = new Runnable() {
            @Override
            public void run() {
                Debug.log("RemoteConfig: no service, fetch failed");
                if (listener != null)
                    listener.onRemoteConfigFetchFailed();
            }
        };
        if (Gdx.app != null)
            Gdx.app.postRunnable(failed);
        else
            failed.run();
    }
}
