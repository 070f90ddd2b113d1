// Stand-in for the 3D skin renderer: it keeps the texture and the model's state and draws nothing.
package com.tornera.tom.Skins.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MinecraftSkinRenderer implements GLSurfaceView.Renderer {

    public final Character mCharacter = new Character();
    public Bitmap texture;

    public MinecraftSkinRenderer(Context context, int defaultSkin, boolean flag) {
        texture = BitmapFactory.decodeResource(context.getResources(), defaultSkin);
    }

    public void updateTexture(Bitmap skin) {
        texture = skin;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    public static class Character {

        public boolean running;
        private float yRotation;

        public void SetRunning(boolean running) {
            this.running = running;
        }

        public float getYRotation() {
            return yRotation;
        }

        public void setYRotation(float yRotation) {
            this.yRotation = yRotation;
        }
    }
}
