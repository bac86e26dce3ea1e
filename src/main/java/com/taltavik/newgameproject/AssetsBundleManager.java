/*
 * A single instance, created when the class loads, reads the stored bundle list into versions. The
 * static methods all delegate to that instance. A bundle counts as available on the desktop, or
 * when its extracted folder exists; the stored version is not consulted for this. loadBundle
 * returns when the bundle is available and otherwise only logs, and prepareBundle only records the
 * bundle's name.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.taltavik.debug.Debug;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;

/**
 * Asset bundles: packs of level maps and art that a phone downloads and extracts ("cooks") into
 * local storage, under assets_bundles_extracted/NAME. The stored list "preloaded_assets_bundles"
 * ("name,version|name,version") says which are there and in which version. The desktop game
 * ships every asset, so its bundles are always available and nothing is downloaded.
 */
public class AssetsBundleManager {

    public static final String EXTRACTED_FOLDER = "assets_bundles_extracted";

    /**
     * Built in the static initialiser, so the stored list is read on first use of the class;
     * refresh reads it again later.
     */
    public static AssetsBundleManager instance = new AssetsBundleManager();

    /** Version of each cooked bundle, from the stored list. */
    private final DictionaryKeyValue<String, String> versions = new DictionaryKeyValue<String, String>();
    /** Bundles the game will need soon (boss rush levels). */
    private final DictionaryKeyValue<String, Boolean> prepared = new DictionaryKeyValue<String, Boolean>();

    public AssetsBundleManager() {
        readStoredList();
    }

    private void readStoredList() {
        versions.clear();
        // Without a stored value, versions stays empty.
        String stored = Storage.get("preloaded_assets_bundles", null);
        if (stored == null)
            return;
        // split takes a regular expression, so the bar is escaped. "maps,3|boss," gives maps → "3"
        // and boss → "", because split drops the trailing empty cell.
        for (String entry : stored.split("\\|")) {
            String[] parts = entry.split(",");
            versions.put(parts[0], parts.length > 1 ? parts[1] : "");
        }
    }

    private static FileHandle folderOf(String name) {
        return Gdx.files.local(EXTRACTED_FOLDER + "/" + name);
    }

    public boolean hasCookedBundle(String name) {
        // Only the folder's existence is checked, not its version or contents.
        return folderOf(name).exists();
    }

    /** The version the stored list gives the bundle, "" when it has none. */
    public String getBundleVersion(String name) {
        String version = versions.get(name);
        return version != null ? version : "";
    }

    public void deleteCookedBundle(String name) {
        FileHandle folder = folderOf(name);
        if (folder.exists())
            folder.deleteDirectory();
        // Only the in-memory entry is removed; the stored list is not rewritten, so refresh reads
        // the entry again.
        versions.remove(name);
        Debug.log("AssetsBundleManager: deleted bundle " + name);
    }

    /** Reads the stored bundle list again (after a new remote config). */
    public static void refresh() {
        instance.readStoredList();
    }

    public static void deleteBundle(String name) {
        instance.deleteCookedBundle(name);
    }

    /** The bundle holding a level folder ("area2/maps" -> "maps"): the folder's last part. */
    public static String getBundleName(String levelFolder) {
        // Without a slash, lastIndexOf gives -1 and the whole string is returned ("maps" →
        // "maps"); with a trailing slash, as in "area2/", the result is "".
        return levelFolder.substring(levelFolder.lastIndexOf('/') + 1);
    }

    /** A bundle can be played when it was cooked here, or always on the desktop, which ships it. */
    public static boolean isBundleAvailable(String name) {
        return Gdx.app.getType() == Application.ApplicationType.Desktop || instance.hasCookedBundle(name);
    }

    /** Marks the bundle of a level folder as needed soon. */
    public static void prepareBundle(String levelFolder) {
        // The key is the bundle name from getBundleName, not the full level folder.
        instance.prepared.put(getBundleName(levelFolder), Boolean.TRUE);
    }

    /**
     * Makes the bundle ready to play: one that is not available would be downloaded, which the
     * desktop never needs.
     */
    public static void loadBundle(String name, boolean extract, boolean inBackground) {
        // extract and inBackground are only passed through here; an unavailable bundle is only
        // logged.
        if (isBundleAvailable(name))
            return;
        Debug.log("AssetsBundleManager: bundle " + name + " is not available and cannot be downloaded here");
    }
}
