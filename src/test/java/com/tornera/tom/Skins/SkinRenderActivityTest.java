/*
 * Robolectric tests for the 3D skin screen cover the texture handed to the renderer, the rotate
 * and run toggles, and saving the skin to the gallery with and without the storage permission.
 * They also cover the favourite toggle and what leaving the screen returns. Each test opens the
 * screen through start, then checks the renderer's fields, the views, or what Robolectric's
 * shadows recorded.
 */
package com.tornera.tom.Skins;

import static com.tornera.tom.Skins.MainSkinsTest.iconOf;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornera.tom.Db.DatabaseHelper;
import com.tornera.tom.R;
import com.tornera.tom.Utils.Config;
import com.tornera.tom.models.Images;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SkinRenderActivityTest {

    private SkinRenderActivity start(String preview, String skinUrl) {
        // Set before launch because the favourite and download actions work on
        // Config.selectedSkin's preview and skin URL. The intent carries only a blank 64x32 bitmap
        // and POS_ORGI 3.
        Config.selectedSkin = new Images(preview, skinUrl);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkinRenderActivity.class)
                .putExtra("SKIN_ID", Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888))
                .putExtra("POS_ORGI", 3);
        return Robolectric.buildActivity(SkinRenderActivity.class, intent).setup().get();
    }

    /**
     * Moves the main looper's clock forward and returns the change in the model's y rotation. The
     * result is positive while the model turns and zero when it is stopped.
     */
    private static float turnFor(SkinRenderActivity activity, int millis) {
        float before = activity.mRenderer.mCharacter.getYRotation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return activity.mRenderer.mCharacter.getYRotation() - before;
    }

    @Test
    public void oldSkinReachesTheRendererSquareAndTheModelTurns() {
        SkinRenderActivity activity = start("p", "s");
        // The 64x32 input arrives 64 pixels high, so legacy skins are converted to the square
        // layout before the renderer gets them.
        assertEquals(64, activity.mRenderer.texture.getHeight());
        assertEquals(0, activity.mRenderer.texture.getPixel(0, 0)); // the given skin, not nullchar
        assertTrue(turnFor(activity, 200) > 0);
    }

    @Test
    public void rotationAndRunSwitch() {
        SkinRenderActivity activity = start("p", "s");
        ImageView rotationIcon = activity.findViewById(R.id.rotation_icon);
        activity.findViewById(R.id.rotation).performClick();
        // A delta of 0 demands no turn at all.
        assertEquals(0, turnFor(activity, 200), 0);
        assertEquals(R.drawable.play, iconOf(rotationIcon));
        activity.findViewById(R.id.rotation).performClick();
        assertTrue(turnFor(activity, 200) > 0);
        assertEquals(R.drawable.pause, iconOf(rotationIcon));

        TextView runText = activity.findViewById(R.id.run_text);
        // Running starts on: the first tap stops it and relabels the button Run, and the second
        // tap restores Stop.
        activity.findViewById(R.id.run).performClick();
        assertFalse(activity.mRenderer.mCharacter.running);
        assertEquals("Run", runText.getText().toString());
        activity.findViewById(R.id.run).performClick();
        assertTrue(activity.mRenderer.mCharacter.running);
        assertEquals("Stop", runText.getText().toString());
    }

    @Test
    public void downloadSavesTheSkinToTheGallery() throws Exception {
        // Granting the permission first lets the click start the download at once, with no
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SkinRenderActivity activity = start("p", MainSkinsTest.serve("stubs/skins/skin2.png"));
        View loading = activity.findViewById(R.id.loading);
        activity.findViewById(R.id.download).performClick();
        // The spinner shows as soon as the click returns and hides when the save completes.
        assertEquals(View.VISIBLE, loading.getVisibility());
        MainSkinsTest.waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals("Downloaded Completed", ShadowToast.getTextOfLatestToast());
        // The first MediaStore insert carries the gallery entry's display name.
        String title = shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME);
        assertTrue(title, title.startsWith("com.tornera.tom-minecraft-SKins-"));
    }

    @Test
    public void downloadAsksForStorageThenStartsAndShowsAFailure() throws Exception {
        // The test expects port 1 to refuse the connection, so the download fails.
        SkinRenderActivity activity = start("p", "http://localhost:1/s");
        activity.findViewById(R.id.download).performClick();
        // Without the permission, the click asks for it with request code 1 instead of
        // downloading.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        View loading = activity.findViewById(R.id.loading);
        // Calls the handler as if the user allowed the request, after which the download runs and
        // fails.
        activity.onRequestPermissionsResult(1, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, loading.getVisibility());
        MainSkinsTest.waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favButtonAddsThenRemovesTheSkin() {
        SkinRenderActivity activity = start("fav-toggle", "s");
        DatabaseHelper db = DatabaseHelper.getInstance(activity);
        ImageView fav = activity.findViewById(R.id.FavBtn);
        // The button adds the selected skin to the favorites table by its preview and then removes
        // it, swapping between the filled and outline icons.
        fav.performClick();
        assertTrue(db.getAllSkins().stream().anyMatch(skin -> "fav-toggle".equals(skin.getPreview())));
        assertEquals(R.drawable.ic_baseline_favorite_24, iconOf(fav));
        fav.performClick();
        assertTrue(db.getAllSkins().stream().noneMatch(skin -> "fav-toggle".equals(skin.getPreview())));
        assertEquals(R.drawable.ic_baseline_favorite_border_24, iconOf(fav));
    }

    @Test
    public void backFinishesAndReturnsTheOriginalPosition() {
        SkinRenderActivity activity = start("p", "s");
        activity.findViewById(R.id.goback).performClick();
        assertTrue(activity.isFinishing());
        // After leaving and onDestroy, the model stops turning.
        activity.onDestroy();
        assertEquals(0, turnFor(activity, 200), 0);

        activity = start("p", "s");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back returns RESULT_OK with POS set to the POS_ORGI the screen was opened with, here 3.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("POS", -1));
    }
}
