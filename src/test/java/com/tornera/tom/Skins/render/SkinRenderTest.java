package com.tornera.tom.Skins.render;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinRenderTest {

    @Test
    public void onlyTheHalfHighLayoutIsOld() {
        assertFalse(SkinRender.isOldSkin(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void leftLimbsAreTheRightOnesMirrored() {
        Bitmap old = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        old.setPixel(4, 20, Color.RED);    // right leg, front, first column
        old.setPixel(0, 20, Color.BLUE);   // right leg, outer side, first column
        old.setPixel(44, 20, Color.GREEN); // right arm, front, first column
        Bitmap skin = SkinRender.convertSkin(old);
        assertEquals(Color.RED, skin.getPixel(4, 20));
        assertEquals(Color.RED, skin.getPixel(23, 52));   // left leg, front, last column
        assertEquals(Color.BLUE, skin.getPixel(27, 52));  // left leg, outer side, last column
        assertEquals(Color.GREEN, skin.getPixel(39, 52)); // left arm, front, last column
    }
}
