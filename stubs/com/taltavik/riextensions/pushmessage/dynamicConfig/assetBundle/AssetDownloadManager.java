// Stand-in for the maker's asset-bundle downloader (riextensions AssetDownloadManager), not
// available here. Nothing is downloaded: every asset the game uses ships with it.
package com.taltavik.riextensions.pushmessage.dynamicConfig.assetBundle;

import com.taltavik.riextensions.utilities.Debug;

public class AssetDownloadManager {

    public static boolean downloading;

    /** Starts fetching the pending bundles; there is no server, so it ends at once. */
    public static void start(boolean showProgress) {
        downloading = false;
        Debug.log("AssetDownloadManager: no bundle server, nothing to download");
    }
}
