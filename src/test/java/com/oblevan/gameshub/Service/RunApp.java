/*
 * Asserts nothing; runs the app against the stub on a chosen data folder and prints what a user
 * would meet. It prints each tile's state, the result of tapping each tile, and every request the
 * stub logged. The country and stub.data properties choose the region and the data.
 */
package com.oblevan.gameshub.Service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.oblevan.gameshub.Game.Game;
import com.oblevan.gameshub.MainActivity;
import com.oblevan.gameshub.RecyclerViewAdapter.RecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The start: the app in its host, Robolectric, against stubs/ServersStub.java, as a user runs it.
 * mvn -q test -Dtest=RunApp [-Dcountry=de] [-Dstub.data=stubs/data]
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        // The stub process starts only on the first call; stubs/data is used when no folder is
        // given.
        Hub.startStub(new File(System.getProperty("stub.data", "stubs/data")));
        Application app = RuntimeEnvironment.getApplication();
        // Set before the start, so the country is in place when the activity is created.
        if (System.getProperty("country") != null)
            Settings.Global.putString(app.getContentResolver(), "country_code", System.getProperty("country"));
        Hub.startApp();
        System.out.println("Games hub, access service at " + ElariApi.getBaseUrl(app));
        for (int i = 0; i < MainActivity.games.size(); i++) {
            Game game = MainActivity.games.get(i);
            RecyclerViewAdapter.ItemViewHolder tile = Hub.tile(i);
            System.out.printf("tile %d: %s (%s) ready=%b access=%b time_to_start=%ds light=%b block shown=%b%n",
                    i, game.getName(), game.getPackageName(), game.isGameInit, game.isGameAccess,
                    game.timeToStart, game.isLight, tile.block.getVisibility() == View.VISIBLE);
        }
        for (int i = 0; i < MainActivity.games.size(); i++) {
            // Reset per tap, so a toast from an earlier tile isn't reported again.
            ShadowToast.reset();
            Hub.tile(i).img.performClick();
            Intent launched = shadowOf(app).getNextStartedActivity();
            String toast = ShadowToast.getTextOfLatestToast();
            // A launch takes precedence over a toast; "nothing" means the tap was ignored, as for
            // an unready tile.
            System.out.println("tap " + MainActivity.games.get(i).getName() + ": "
                    + (launched != null ? "launched " + launched.getComponent().flattenToShortString()
                    : toast != null ? "toast \"" + toast + "\"" : "nothing"));
        }
        System.out.println("stub served:");
        // Lines were gathered by Hub's background reader, each one "METHOD uri status".
        for (String line : Hub.requests)
            System.out.println("  " + line);
    }
}
