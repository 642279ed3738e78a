/*
 * Checks what a start does to each game once its access answer or error arrives, which base URL
 * the stored country selects, and when Logger writes. cid 27 is closed through the stub's
 * schedule, and other cids are open.
 */
package com.oblevan.gameshub.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;
import android.util.Log;

import com.oblevan.gameshub.C;
import com.oblevan.gameshub.Game.Game;
import com.oblevan.gameshub.MainActivity;
import com.oblevan.gameshub.Service.SharedPreferencesServicer.SharedPreferencesServicer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The games list and each game's access, and the log. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void accessAnswerSetsEachGameAndEmptyCidAsksNothing() throws Exception {
        // A fixed device id lets the logged request line be matched exactly.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        Hub.serve(Hub.config("7", Hub.game("NoCid", "", false), Hub.game("Open", "11", false),
                Hub.game("Closed", "27", false)), Hub.closed("27"));
        Hub.startApp();
        Game noCid = MainActivity.games.get(0), open = MainActivity.games.get(1), closed = MainActivity.games.get(2);
        assertTrue(open.isGameInit && open.isGameAccess);
        assertTrue(closed.isGameInit);
        assertFalse(closed.isGameAccess);
        // Hub.closed drops seconds, so the wait is just under 7200: now 10:00:30 opens at 12:00,
        // which gives 7170.
        assertTrue(closed.timeToStart > 7000 && closed.timeToStart <= 7200);
        // A game with an empty cid gets no request, so it never becomes ready.
        assertFalse(noCid.isGameInit);
        assertTrue(Hub.requests.contains("GET /ru/ecp/access?ApiKey=debug&man_id=dev42&cid=27&dev_type=robolectric 200"));
    }

    @Test
    public void accessErrorMarksGameReadyWithDefaultAccess() throws Exception {
        Hub.serve(Hub.config("7", Hub.game("Closed", "27", false)), Hub.closed("27"));
        // The access path then lands in the query of "/gone", which the stub answers with 404.
        ElariApi.BASE_URL = Hub.base + "gone?";
        Hub.startApp();
        Game closed = MainActivity.games.get(0);
        // The error path keeps the game's defaults: access true and zero wait.
        assertTrue(closed.isGameInit && closed.isGameAccess);
        assertEquals(0, closed.timeToStart);
    }

    @Test
    public void baseUrlIsRussianForRuAndByInAnyCaseAndWhenUnknown() {
        // With no country stored, the RU base URL is chosen.
        assertEquals(ElariApi.BASE_URL, ElariApi.getBaseUrl(app));
        // Matching ignores case, so "Ru" and "bY" select the same URL.
        for (String country : new String[] {"Ru", "bY"}) {
            SharedPreferencesServicer.setSimplePreferences(app, C.SPF_SESSION_COUNTRY_CODE, C.SPF_KEY_COUNTRY_CODE, country);
            assertEquals(ElariApi.BASE_URL, ElariApi.getBaseUrl(app));
        }
        SharedPreferencesServicer.setSimplePreferences(app, C.SPF_SESSION_COUNTRY_CODE, C.SPF_KEY_COUNTRY_CODE, "de");
        assertEquals(ElariApi.BASE_URL_EU, ElariApi.getBaseUrl(app));
    }

    @Test
    public void logWritesErrorsUnderGamesHubOnlyWhenNeeded() {
        // With the flag off, this line must not reach the log.
        Logger.log("hidden");
        C.NEED_LOG = true;
        Logger.log("shown");
        C.NEED_LOG = false;
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GamesHub");
        assertEquals(1, logs.size());
        // Entries go at error level, prefixed with the code version.
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals(C.CODE_VERSION + ": shown", logs.get(0).msg);
    }
}
