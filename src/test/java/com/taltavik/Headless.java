package com.taltavik;

import java.lang.reflect.Proxy;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;

/**
 * Starts one headless libGDX application for the tests that need Gdx.files, Gdx.audio or Gdx.app,
 * with a GL that answers every call with zero, so that textures can be made without a screen.
 */
public class Headless {

    public static void start() {
        if (Gdx.app != null)
            return;
        new HeadlessApplication(new ApplicationAdapter() {
        });
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class)
                        return false;
                    if (type == int.class)
                        return 0;
                    if (type == float.class)
                        return 0f;
                    return type == String.class ? "" : null;
                });
    }
}
