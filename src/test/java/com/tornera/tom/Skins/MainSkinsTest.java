/*
 * Robolectric tests for the skin list screen cover the rows it shows, where ad slots fall, the
 * favourites switch, opening a skin and reading back its result, and the back button. serve
 * answers HTTP on localhost so real downloads can run. waitFor pumps the main looper until
 * RxJava's main-thread callbacks have landed.
 */
package com.tornera.tom.Skins;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.tornera.tom.Db.DatabaseHelper;
import com.tornera.tom.R;
import com.tornera.tom.Utils.Config;
import com.tornera.tom.models.Images;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainSkinsTest {

    /**
     * Answers every path with the same file's bytes on a port the system picks, so any URL built
     * from the result returns that file, even with text appended. The server is left running.
     */
    static String serve(String file) throws Exception {
        byte[] body = Files.readAllBytes(Paths.get(file));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/" + file;
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        // Makes up to 100 tries 50 ms apart, about five seconds in all, idling the main looper
        // each time so that posted callbacks run before the next check.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static int iconOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private MainSkins start() {
        // setup drives the activity through create, start and resume and makes it visible, so the
        // RecyclerView lays out its first rows.
        return Robolectric.buildActivity(MainSkins.class).setup().get();
    }

    @Test
    public void startListsTheDataFileSkins() {
        MainSkins activity = start();
        assertEquals(3, activity.recyclerView.getAdapter().getItemCount());
        assertEquals("http://localhost:8000/preview1.png", activity.images_list.get(0).getPreview());
    }

    @Test
    public void adSlotsStandAtEverySixthPositionAndPreviewsLoad() throws Exception {
        String url = serve("stubs/skins/preview2.png");
        List<Images> skins = Config.appdata.getImages();
        skins.clear();
        for (int i = 0; i < 13; i++) {
            skins.add(new Images(url + i, url));
        }
        MainSkins activity = start();
        List<Images> shown = activity.images_list;
        // Worked layout: with 13 skins an ad slot goes in at 6 and at 12, giving 15 rows, and skin
        // 6 moves to row 7.
        assertEquals(15, shown.size());
        assertNull(shown.get(6).getPreview());
        assertNull(shown.get(12).getPreview());
        assertEquals(url + 6, shown.get(7).getPreview());
        // Row 0 is skin 0, so its image being set proves that the background download reached the
        // view.
        ImageView preview = activity.recyclerView.getChildAt(0).findViewById(R.id.preview);
        waitFor(() -> preview.getDrawable() != null);

        // Position 6 is an ad slot, so clicking it must start nothing.
        activity.recyclerView.findViewHolderForAdapterPosition(6).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void heartSwitchesBetweenAllSkinsAndFavourites() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.addOrUpdateSkin(new Images("fav-a", "a"));
        db.addOrUpdateSkin(new Images("fav-b", "b"));
        MainSkins activity = start();
        ImageView heart = activity.findViewById(R.id.favorite);
        // The first tap lists the database's favourites and fills the heart. The second tap goes
        // back to the three data.json rows and the outline icon.
        heart.performClick();
        assertEquals(db.getAllSkins().size(), activity.recyclerView.getAdapter().getItemCount());
        assertTrue(activity.images_list.stream().anyMatch(skin -> "fav-b".equals(skin.getPreview())));
        assertEquals(R.drawable.ic_baseline_favorite_24, iconOf(heart));
        heart.performClick();
        assertEquals(3, activity.recyclerView.getAdapter().getItemCount());
        assertEquals(R.drawable.ic_baseline_favorite_border_24, iconOf(heart));
    }

    @Test
    public void tappingASkinOpensItsPreviewAndTheResultSetsLastPos() throws Exception {
        // Entry 1 gets a locally served skin URL so the tap's download succeeds. 'tapped' is not a
        // URL, so only its preview load fails.
        Config.appdata.getImages().set(1, new Images("tapped", serve("stubs/skins/skin1.png")));
        MainSkins activity = start();
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The activity starts only once the skin has downloaded, hence the wait.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(21, started.requestCode);
        assertEquals(SkinRenderActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.intent.getIntExtra("POS_ORGI", -1));
        assertNotNull(started.intent.getParcelableExtra("SKIN_ID"));
        assertEquals("tapped", Config.selectedSkin.getPreview());

        // Hands back a result with POS 1, like the one SkinRenderActivity returns on back, and
        // expects MainSkins to record it as lastPos.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("POS", 1));
        assertEquals(1, activity.lastPos);
    }

    @Test
    public void backFinishes() {
        MainSkins activity = start();
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
