/*
 * Parses the bundled data.json asset into Config.appdata with Gson when the process starts. An
 * IOException while reading it is rethrown unchecked, so the app stops instead of running with no
 * data.
 */
package com.tornera.tom;

import android.app.Application;

import com.google.gson.Gson;
import com.tornera.tom.Utils.Config;
import com.tornera.tom.models.AppData;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The skins list is read once, before MainSkins opens.
        try (Reader reader = new InputStreamReader(getAssets().open("data.json"))) {
            Config.appdata = new Gson().fromJson(reader, AppData.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
