/*
 * Drives the carousel's tiles after a full start against the stub: the icon, the block overlay,
 * and the pulse animation on light games; what a tap does; and how tiles scale with their distance
 * from the centre. Hub.closed puts cid 27 two hours from its window, so its access answer is
 * false, while unlisted cids are always open.
 */
package com.oblevan.gameshub.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblevan.gameshub.C;
import com.oblevan.gameshub.Game.Game;
import com.oblevan.gameshub.MainActivity;
import com.oblevan.gameshub.RecyclerViewAdapter.CenterZoomLayoutManager;
import com.oblevan.gameshub.RecyclerViewAdapter.RecyclerViewAdapter.ItemViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The tiles, a tap on one, and the carousel's zoom. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerViewAdapterTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tileShowsInstalledIconBlockWithoutAccessAndPulseWhenLight() throws Exception {
        Hub.serve(Hub.config("7", Hub.game("Open", "11", true), Hub.game("Closed", "27", false)), Hub.closed("27"));
        Drawable icon = new ColorDrawable(0xFF00AA00);
        // The tile must show this very drawable object, which assertSame checks, rather than a
        // copy.
        shadowOf(app.getPackageManager()).setApplicationIcon("com.test.Open", icon);
        Hub.startApp();
        ItemViewHolder open = Hub.tile(0), closed = Hub.tile(1);
        assertSame(icon, open.img.getDrawable());
        // The block overlay hides only when access is granted.
        assertEquals(View.GONE, open.block.getVisibility());
        assertEquals(View.VISIBLE, closed.block.getVisibility());
        // Only the light game's icon carries an animation.
        assertNotNull(open.img.getAnimation());
        assertNull(closed.img.getAnimation());
    }

    @Test
    public void tapLaunchesOpenGameToastsTimeForClosedAndIgnoresUnready() throws Exception {
        Hub.serve(Hub.config("7", Hub.game("Open", "11", false), Hub.game("Closed", "27", false)), Hub.closed("27"));
        Hub.startApp();
        // The log flag is on only around the tap, so the launch message is entry 0.
        C.NEED_LOG = true;
        Hub.tile(0).img.performClick();
        C.NEED_LOG = false;
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.test.Open", "com.test.Open.Main"), launched.getComponent());
        assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(C.CODE_VERSION + ": StartGame: com.test.Open", ShadowLog.getLogsForTag("GamesHub").get(0).msg);

        // Overrides the stub's wait of about 7200 s: 3725 s is 1 h 2 min 5 s, which the toast
        // shows as 01:02:05.
        MainActivity.games.get(1).timeToStart = 3725;
        Hub.tile(1).block.performClick();
        assertEquals("Игра будет доступна через 01:02:05", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // With every game unready, a tap on either tile must neither launch anything nor toast.
        for (Game game : MainActivity.games)
            game.isGameInit = false;
        Hub.tile(0).img.performClick();
        Hub.tile(1).img.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrollingScalesTilesByDistanceFromCentreInBothOrientations() throws Exception {
        Hub.serve(Hub.config("7", Hub.game("A", "11", false), Hub.game("B", "12", false), Hub.game("C", "13", false)), "");
        Hub.startApp();
        // A 40 px scroll puts the tiles at unequal distances from the centre.
        MainActivity.recyclerView.scrollBy(40, 0);
        assertScaledByDistance(true);
        // Swaps in a vertical layout manager and idles the looper so the carousel relays out
        // before the vertical scroll.
        MainActivity.recyclerView.setLayoutManager(new CenterZoomLayoutManager(app, LinearLayoutManager.VERTICAL, false));
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity.recyclerView.scrollBy(0, 40);
        assertScaledByDistance(false);
    }

    /** The nearer a tile is to the carousel's centre, the larger it is, down to half its size. */
    private static void assertScaledByDistance(final boolean horizontal) {
        final RecyclerView carousel = MainActivity.recyclerView;
        // The centre along the scroll axis, e.g. 500 for a width of 1000.
        final float midpoint = (horizontal ? carousel.getWidth() : carousel.getHeight()) / 2f;
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < carousel.getChildCount(); i++)
            tiles.add(carousel.getChildAt(i));
        // Sorts by how far each tile's centre lies from the midpoint: a tile spanning 100..300 has
        // centre 200, so its distance is 300.
        tiles.sort(Comparator.comparingDouble(tile -> Math.abs(midpoint
                - (horizontal ? tile.getLeft() + tile.getRight() : tile.getTop() + tile.getBottom()) / 2f)));
        // Scale must not grow as distance grows.
        for (int i = 1; i < tiles.size(); i++)
            assertTrue(tiles.get(i).getScaleX() <= tiles.get(i - 1).getScaleX());
        View near = tiles.get(0), far = tiles.get(tiles.size() - 1);
        // The nearest tile must be strictly larger than the farthest, which stays at 0.5 or above.
        assertTrue(near.getScaleX() > far.getScaleX() && far.getScaleX() >= 0.5f);
        // Scaling is uniform, so X and Y must match exactly.
        assertEquals(far.getScaleX(), far.getScaleY(), 0f);
    }
}
