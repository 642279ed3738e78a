/*
 * Main screen that sets up a horizontal, center-zooming carousel of games. On creation it stores
 * the device country code in preferences and resets the shared static game list. It then binds an
 * adapter to that same list instance. If settings JSON was saved earlier, it parses it into
 * Settings and hands it to Service.updateGamesList, and only then starts ConfigUpdater.
 */
package com.oblevan.gameshub;

import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.gson.Gson;
import com.oblevan.gameshub.Game.Game;
import com.oblevan.gameshub.RecyclerViewAdapter.CenterZoomLayoutManager;
import com.oblevan.gameshub.RecyclerViewAdapter.RecyclerViewAdapter;
import com.oblevan.gameshub.Service.ConfigUpdater;
import com.oblevan.gameshub.Service.Service;
import com.oblevan.gameshub.Service.SharedPreferencesServicer.SharedPreferencesServicer;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    /**
     * Static, so the list outlives a recreated activity; the adapter holds this exact instance.
     */
    public static ArrayList<Game> games;
    public static RecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.e("ArtTest", "i am new GH v 1.1.5");
        // Settings.Global.getString returns null when the setting is absent, and that null is what
        // gets stored.
        String countryCode = Settings.Global.getString(getApplicationContext().getContentResolver(), "country_code");
        SharedPreferencesServicer.setSimplePreferences(getApplicationContext(), C.SPF_SESSION_COUNTRY_CODE, C.SPF_KEY_COUNTRY_CODE, countryCode);
        // The list is created once and then cleared rather than replaced, so entries from an
        // earlier onCreate are not duplicated.
        if (games == null) {
            games = new ArrayList<Game>();
        }
        games.clear();

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layout = new CenterZoomLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layout);
        recyclerView.setAdapter(new RecyclerViewAdapter(games, getApplicationContext()));
        String storedJson = SharedPreferencesServicer.getSimplePreferences(getApplicationContext(), C.SPF_SESSION_CONF_FILE, C.SPF_KEY_CONF_FILE, "");
        Gson gson = new Gson();
        // The empty-string default means nothing was saved, so parsing is skipped and the list
        // stays empty until the update fills it.
        if (storedJson != null && !storedJson.equals("")) {
            com.oblevan.gameshub.GamesHubSettings.Settings oldSetting = gson.fromJson(storedJson,
                    com.oblevan.gameshub.GamesHubSettings.Settings.class);
            Service.updateGamesList(getApplicationContext(), getSupportLoaderManager(), oldSetting);
        }
        // This runs after the saved settings are applied, so the carousel is first filled from the
        // saved copy.
        new ConfigUpdater().updateConfig(getApplicationContext(), getSupportLoaderManager());
    }


}
