/*
 * Starts the asset download when the view is built. Its one button, Continue, leads to the menu.
 */
package com.taltavik.newgameproject;

import com.taltavik.newgameproject.views.ViewButtonList;
import com.taltavik.riextensions.pushmessage.dynamicConfig.assetBundle.AssetDownloadManager;

/**
 * The asset download (999, Game.downloaderViewId). The desktop game ships its assets, so the
 * download ends at once and "Continue" leads to the menu.
 */
public class ViewDownloader extends ViewButtonList {

    public ViewDownloader() {
        super("Downloading assets", 999);
        // The download starts before the button is added, when the view is created.
        AssetDownloadManager.start(true);
        addButton("Continue");
    }

    @Override
    public void onButtonPressed(int index) {
        // The view has one button, so every press goes to the menu whatever the index.
        Game.changeView(MENU_VIEW_ID);
    }
}
