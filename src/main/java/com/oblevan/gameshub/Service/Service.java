/*
 * Fills the static game list behind the main activity's carousel from a parsed config, then sends
 * one access request per game and redraws the carousel after each answer. updateGamesList needs
 * MainActivity.recyclerView to already have an adapter, because each refresh dereferences it. The
 * remaining methods are small helpers: the URL-encoded device model, a stat hook that only logs,
 * and asset text read as UTF-8.
 */
package com.oblevan.gameshub.Service;

import android.content.Context;
import android.os.Build;
import android.provider.Settings.Secure;
import android.support.v4.app.LoaderManager;

import com.oblevan.gameshub.Game.Game;
import com.oblevan.gameshub.GamesHubSettings.Settings;
import com.oblevan.gameshub.MainActivity;
import com.oblevan.gameshub.Service.FilesLoader.FilesLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Service {

    /**
     * Shows the config's games in the carousel, then asks the access service about each one.
     */
    public static void updateGamesList(Context cnt, LoaderManager lm, Settings settings) {
        // Clearing before addAll makes a repeated call replace the shared list rather than append
        // to it.
        MainActivity.games.clear();
        MainActivity.games.addAll(settings.getGames());
        // Games appear at once, with their access fields still at their defaults until the answers
        // arrive.
        refreshGamesList();
        String deviceId = Secure.getString(cnt.getContentResolver(), Secure.ANDROID_ID);
        // addAll copied references, so the callbacks below change the very objects the carousel
        // shows.
        for (final Game game : settings.getGames()) {
            ElariApi.elariGetAccess(lm, cnt, new ElariApi.iElariApiCallBAck() {
                @Override
                public void onError() {
                    // On error the game is only marked ready, keeping whatever access values it
                    // already had.
                    game.isGameInit = true;
                    refreshGamesList();
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject answer = new JSONObject(result);
                        game.isGameAccess = answer.getBoolean("access");
                        game.timeToStart = answer.getInt("time_to_start");
                    } catch (JSONException ex) {
                        Logger.log("access answer for " + game.getCid() + ": " + result);
                    }
                    // Ready is set on both paths, so no tile is left waiting on a parse failure.
                    game.isGameInit = true;
                    refreshGamesList();
                }
            }, deviceId, game.getCid());
        }
    }

    private static void refreshGamesList() {
        MainActivity.recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * UTF-8 is a charset every JVM must support, so the empty fallback is not expected to be
     * reached.
     */
    public static String getDeviceType() {
        try {
            return URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            return "";
        }
    }

    /**
     * Only writes "event: value" to the log.
     */
    public static void sendStat(Context cnt, String event, String value) {
        Logger.log(event + ": " + value);
    }

    /**
     * An asset's text, or null when it can't be read.
     */
    public static String readFileFromAssets(Context cnt, String fileName) {
        // Try-with-resources closes the asset; a missing asset raises IOException and gives null.
        try (InputStream in = cnt.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FilesLoader.copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException ex) {
            return null;
        }
    }
}
