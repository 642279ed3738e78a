/*
 * Starts MainActivity under Robolectric against the local stub and checks which config ends up
 * shown and stored. The stored config is kept on the same version, the CDN zip is unpacked on
 * first run, and a server config of a new version replaces the stored one. The bundled asset is
 * used when nothing usable exists, and the stored config survives when both sources fail. The
 * tests share static state (MainActivity.games and the URL fields), so each one calls Hub.serve
 * first, which points the URLs back at the stub.
 */
package com.oblevan.gameshub.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.oblevan.gameshub.C;
import com.oblevan.gameshub.Game.Game;
import com.oblevan.gameshub.MainActivity;
import com.oblevan.gameshub.RecyclerViewAdapter.CenterZoomLayoutManager;
import com.oblevan.gameshub.RecyclerViewAdapter.RecyclerViewAdapter;
import com.oblevan.gameshub.Service.SharedPreferencesServicer.SharedPreferencesServicer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.stream.Collectors;

/** The start, and the config from the CDN, the server or the bundled defaults. */
@RunWith(RobolectricTestRunner.class)
public class ConfigUpdaterTest {
    /**
     * Versions "1" and "7" differ, so a replacement shows up in storedVersion.
     */
    static final String STORED = Hub.config("1", Hub.game("Stored", "11", false));
    static final String SERVED = Hub.config("7", Hub.game("Served", "12", false), Hub.game("Lit", "13", true));
    final Application app = RuntimeEnvironment.getApplication();

    void store(String config) {
        SharedPreferencesServicer.setSimplePreferences(app, C.SPF_SESSION_CONF_FILE, C.SPF_KEY_CONF_FILE, config);
    }

    String stored() {
        return SharedPreferencesServicer.getSimplePreferences(app, C.SPF_SESSION_CONF_FILE, C.SPF_KEY_CONF_FILE, "");
    }

    /**
     * Parses the stored JSON with Gson into Settings just to read its version.
     */
    String storedVersion() {
        return new Gson().fromJson(stored(), com.oblevan.gameshub.GamesHubSettings.Settings.class).getVersion();
    }

    /**
     * Joins names in list order, e.g. "Served,Lit".
     */
    static String names() {
        return MainActivity.games.stream().map(Game::getName).collect(Collectors.joining(","));
    }

    @Test
    public void startBindsCarouselShowsStoredGamesAndKeepsThemOnSameVersion() throws Exception {
        // The stub offers a different game under the same version "1". "Stored" still being shown
        // proves that an equal version does not replace the stored config.
        Hub.serve(Hub.config("1", Hub.game("Other", "12", false)), "");
        Settings.Global.putString(app.getContentResolver(), "country_code", "de");
        store(STORED);
        // Only onCreate has run here, yet the stored games and the country copy are already
        // expected.
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).create();
        assertEquals("Stored", names());
        LinearLayoutManager layout = (LinearLayoutManager) MainActivity.recyclerView.getLayoutManager();
        assertTrue(layout instanceof CenterZoomLayoutManager);
        assertEquals(LinearLayoutManager.HORIZONTAL, layout.getOrientation());
        assertTrue(MainActivity.recyclerView.getAdapter() instanceof RecyclerViewAdapter);
        assertEquals("de", SharedPreferencesServicer.getSimplePreferences(app, C.SPF_SESSION_COUNTRY_CODE, C.SPF_KEY_COUNTRY_CODE, ""));

        // Runs the rest of the lifecycle and lets the loaders finish; the stored text must be
        // unchanged character for character.
        Hub.settle(start.start().postCreate(null).resume().visible().get());
        assertEquals("Stored", names());
        assertEquals(STORED, stored());
    }

    @Test
    public void cdnConfigIsUnpackedShownAndStoredOnFirstRun() throws Exception {
        Hub.serve(SERVED, "");
        Hub.startApp();
        assertTrue(new File(C.ConfigFilePath(app)).isFile());
        assertEquals("Served,Lit", names());
        assertEquals("7", storedVersion());
    }

    @Test
    public void serverConfigOfNewVersionReplacesStoredOneWhenCdnHasNone() throws Exception {
        // cid 1: its access loader must not share an id with the config server's.
        Hub.serve(Hub.config("7", Hub.game("Served", "1", false), Hub.game("Lit", "13", true)), "");
        // The stub answers this path with 404, so the config can only come from the config server.
        C.URL_TO_CONFIG_FILE = Hub.base + "none";
        store(STORED);
        Hub.startApp();
        assertEquals("Served,Lit", names());
        assertEquals("7", storedVersion());
        // Ready is set only by an access answer or error, so this shows the request for cid 1 ran.
        assertTrue(MainActivity.games.get(0).isGameInit);
    }

    @Test
    public void bundledDefaultsWhenServerAnswersNoJsonAndNothingIsStored() throws Exception {
        // The server answers 200 with a body that isn't JSON, and with nothing stored the asset's
        // exact text must be saved.
        Hub.serve("down for maintenance", "");
        C.URL_TO_CONFIG_FILE = Hub.base + "none";
        Hub.startApp();
        assertEquals("Snake,Puzzle", names());
        assertEquals(Service.readFileFromAssets(app, "default_conf_file_value.txt"), stored());
    }

    @Test
    public void usableStoredConfigIsKeptWhenBothServersFail() throws Exception {
        // A null config deletes config.json, so both the zip and the server path answer 404.
        Hub.serve(null, "");
        store(STORED);
        Hub.startApp();
        assertEquals("Stored", names());
        assertEquals(STORED, stored());
    }
}
