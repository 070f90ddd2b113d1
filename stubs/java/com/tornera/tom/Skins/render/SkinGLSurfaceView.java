// Stand-in for the 3D preview's surface: a plain GLSurfaceView that hands the renderer on.
package com.tornera.tom.Skins.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class SkinGLSurfaceView extends GLSurfaceView {

    public SkinGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderer(MinecraftSkinRenderer renderer, float density) {
        setRenderer(renderer);
    }
}
