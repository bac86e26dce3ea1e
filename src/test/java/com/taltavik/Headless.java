package com.taltavik;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

/** Starts one headless libGDX application for the tests that need Gdx.files, Gdx.audio or Gdx.app. */
public class Headless {

    public static void start() {
        if (Gdx.app == null)
            new HeadlessApplication(new ApplicationAdapter() {
            });
    }
}
