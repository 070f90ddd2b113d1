package com.tornera.tom.Skins.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class SkinRender {

    // The faces of a 4x4x12 limb in its 16x16 box: x, y, height, and the x of the face that
    // mirrors it on the other side of the body (the outer and inner sides swap).
    private static final int[][] LIMB_FACES = {
            {4, 0, 4, 4}, {8, 0, 4, 8}, {0, 4, 12, 8}, {4, 4, 12, 4}, {8, 4, 12, 0}, {12, 4, 12, 12}};

    // The legacy layout is half as high as it is wide (64x32).
    public static boolean isOldSkin(Bitmap skin) {
        return skin.getHeight() * 2 == skin.getWidth();
    }

    // Puts the legacy image on top of a square one and makes the left leg and arm, which the
    // legacy layout lacks, from the right ones.
    public static Bitmap convertSkin(Bitmap oldSkin) {
        Bitmap skin = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        new Canvas(skin).drawBitmap(oldSkin, 0, 0, null);
        mirrorLimb(skin, 0, 16, 16, 48);
        mirrorLimb(skin, 40, 16, 32, 48);
        return skin;
    }

    private static void mirrorLimb(Bitmap skin, int fromX, int fromY, int toX, int toY) {
        for (int[] face : LIMB_FACES) {
            int width = 4;
            int height = face[2];
            int[] pixels = new int[width * height];
            skin.getPixels(pixels, 0, width, fromX + face[0], fromY + face[1], width, height);
            for (int row = 0; row < pixels.length; row += width) {
                for (int i = 0; i < width / 2; i++) {
                    int pixel = pixels[row + i];
                    pixels[row + i] = pixels[row + width - 1 - i];
                    pixels[row + width - 1 - i] = pixel;
                }
            }
            skin.setPixels(pixels, 0, width, toX + face[3], toY + face[1], width, height);
        }
    }
}
