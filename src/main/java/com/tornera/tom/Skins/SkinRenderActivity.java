/*
 * Displays one skin as a rotating 3D character in a GLSurfaceView, with controls to pause
 * rotation, toggle the running animation, save the skin image to the gallery and toggle it as a
 * favorite. The bitmap to draw arrives in the SKIN_ID intent extra, while saving and favorites act
 * on Config.selectedSkin. A Handler loop advances the Y rotation every Rotation_Timer milliseconds
 * while EnableRotation is true. Saving fetches the skin URL on an RxJava io thread, writes the
 * image through MediaStore and toggles a loading view around the request. Leaving by the back key
 * returns POS_ORGI as the POS result extra.
 */
package com.tornera.tom.Skins;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tornera.tom.Db.DatabaseHelper;
import com.tornera.tom.NetworkAdsManager.ShowAds;
import com.tornera.tom.R;
import com.tornera.tom.Skins.render.MinecraftSkinRenderer;
import com.tornera.tom.Skins.render.SkinGLSurfaceView;
import com.tornera.tom.Skins.render.SkinRender;
import com.tornera.tom.Skins.utils.ScreenSize;
import com.tornera.tom.Utils.Config;
import com.tornera.tom.interfaces.OnBitmapLoaded;
import com.tornera.tom.models.Images;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class SkinRenderActivity extends Activity {

    private static final String TAG = "ContentValues";
    public static final int PERMISSION_WRITE = 1;
    ImageView FavBtn;
    MinecraftSkinRenderer mRenderer;
    boolean EnableRotation = true;
    boolean EnableRun = true;
    Runnable runnable;
    /**
     * Delay in milliseconds between rotation steps. At one degree per step, a full turn takes
     * about 7.2 seconds.
     */
    private long Rotation_Timer = 20;
    float rotation_indicator = 0;
    DatabaseHelper databaseHelper;
    List<Images> FavList;
    /**
     * Collects each download subscription as it is made in onSubscribe.
     */
    private List<Disposable> compositeDisposable;
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The download button requests with PERMISSION_WRITE, so its results land in this case.
        switch (requestCode) {
            case PERMISSION_WRITE: {
                // An empty result array counts as a denial, and a second request is then made
                // through Dexter.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    Dexter.withContext(this)
                            .withPermissions(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    // SaveImage runs whenever Dexter reports back, without
                                    // checking whether the report granted the permission.
                                    SaveImage(Config.selectedSkin.getSkin());

                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {}

                            }).withErrorListener(error -> error.toString().equals("REQUEST_ONGOING"))
                            .check();

                } else {
                    SaveImage(Config.selectedSkin.getSkin());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // Echoes the POS_ORGI extra back under the key POS, which is the key MainSkins reads for
        // request code 21. The ad callback finishes the activity afterwards.
        returnIntent.putExtra("POS", getIntent().getExtras().getInt("POS_ORGI"));
        setResult(RESULT_OK, returnIntent);
        ShowAds.ShowInter(this::finish);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the rotation runnable from reposting itself, though a run that is already posted
        // may still execute once.
        EnableRotation = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new ArrayList<>();

        databaseHelper = DatabaseHelper.getInstance(this);
        FavList=databaseHelper.getAllSkins();
        // Window features must be requested before setContentView, so this call comes before the
        // layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getIntent().getExtras().getInt("POS");

        setContentView(R.layout.full_skin_render_2);
        FrameLayout frameLayout = findViewById(R.id.frameBanner);
        frameLayout.bringToFront();
        ShowAds.ShowNative(frameLayout);

        SkinGLSurfaceView mGlSurfaceView = findViewById(R.id.fullScreenSurfaceView);
        ConstraintLayout fullScreenCons = findViewById(R.id.fullScreenCons);

        mRenderer = new MinecraftSkinRenderer(this, R.drawable.nullchar, false);
        // Uses 8 bits for each colour and alpha channel, a 16-bit depth buffer and no stencil.
        // With the translucent format and Z-order on top, the character draws over the window with
        // a see-through background.
        mGlSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        mGlSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        mGlSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mGlSurfaceView.setZOrderOnTop(true);
        mGlSurfaceView.setRenderer(mRenderer, getResources().getDisplayMetrics().density);
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        // Applies the initial running state, so the character starts in the run animation.
        mRenderer.mCharacter.SetRunning(EnableRun);
        final Handler handler = new Handler();

        handler.postDelayed(runnable = () -> {
            // The current angle is read back from the character on each tick. From 359 it steps to
            // 360, and on the next tick 360 is not below 360, so it wraps to 0.
            int buff_rotation = (int) (mRenderer.mCharacter.getYRotation());
            rotation_indicator = buff_rotation;
            if (EnableRotation) {
                if (buff_rotation < 360) {
                    rotation_indicator = rotation_indicator + 1;
                } else {
                    rotation_indicator = 0;
                }
                mRenderer.mCharacter.setYRotation((int) rotation_indicator);
                // The loop ends when rotation is paused or the activity is destroyed, because the
                // runnable reposts itself only while EnableRotation is true.
                handler.postDelayed(runnable, Rotation_Timer);
            }

        }, Rotation_Timer);
        findViewById(R.id.rotation).setOnClickListener(v -> {
            EnableRotation = !EnableRotation;
            // Clearing pending callbacks before reposting keeps a single chain alive; otherwise
            // each tap while rotating could add another chain and speed up the turn. When rotation
            // is paused, the reposted run only reads the angle and stops.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 10);
            ((ImageView) findViewById(R.id.rotation_icon)).setImageResource(EnableRotation ? R.drawable.pause : R.drawable.play);
        });
        findViewById(R.id.run).setOnClickListener(v -> {
            EnableRun = !EnableRun;
            mRenderer.mCharacter.SetRunning(EnableRun);
            ((TextView) findViewById(R.id.run_text)).setText(EnableRun ? "Stop" : "Run");
        });
        // The render area takes half the screen height, for example 960 px on a screen 1920 px
        // tall. Math.round(-0.15) gives 0, so the top margin is zero.
        int renderHeight = (int) Math.round(ScreenSize.getHeightPX(this) * 0.50);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, renderHeight);
        layoutParams.setMargins(0, (int) Math.round(-0.15), 0, 0);
        fullScreenCons.setLayoutParams(layoutParams);
        // SKIN_ID carries the Bitmap itself as a Parcelable, which is passed straight to the
        // renderer.
        setSkinBitmap(getIntent().getParcelableExtra("SKIN_ID"));

        findViewById(R.id.goback).setOnClickListener(v -> {
            ShowAds.ShowInter(this::finish);
        });
        findViewById(R.id.download).setOnClickListener(view -> {
            // A permission request is made only when the check returns PERMISSION_DENIED;
            // otherwise the skin is saved straight away.
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_DENIED) {
                this.requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_WRITE);
            } else {
                SaveImage(Config.selectedSkin.getSkin());
            }
        });
        FavBtn= findViewById(R.id.FavBtn);
        CheckFavs();
        FavBtn.setOnClickListener(view -> {
            // If deleteTitle returns false, the skin was not found by its preview, so it is added;
            // a successful delete removes it from favorites. The list is then reloaded so that
            // CheckFavs matches the database.
            if(!databaseHelper.deleteTitle(Config.selectedSkin.getPreview())){
                databaseHelper.addOrUpdateSkin(Config.selectedSkin);
            }
            FavList=databaseHelper.getAllSkins();
            CheckFavs();
        });

    }

    public void SaveImage(String image) {
        // The timestamp is taken when saving starts and forms the title
        // <package>-minecraft-SKins-yyyyMMdd_HHmmss.
        final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(System.currentTimeMillis());


        // This callback runs on the RxJava io thread inside the download callable, so the
        // MediaStore insert happens off the main thread. If decoding fails, the bitmap is null and
        // compress throws, which ends in onError.
        GetBitmapFromUrl(bitmap -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, getPackageName() + "-minecraft-SKins-" + timeStamp, null);

        }, image);
    }

    private void ToggleLoading() {
        // The method flips the view's state, so calls must come in pairs: GetBitmapFromUrl shows
        // the view, and onNext hides it and shows the success toast. If the view were already
        // visible when a download began, the two states would swap.
        if (findViewById(R.id.loading).getVisibility() == View.VISIBLE) {
            findViewById(R.id.loading).setVisibility(View.GONE);
            Toast.makeText(this, "Downloaded Completed", Toast.LENGTH_SHORT).show();
        } else {
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }
    }

    public void GetBitmapFromUrl(OnBitmapLoaded onBitmapLoaded, String url) {
        ToggleLoading();
        // On IOException the callable returns null, which RxJava 3 turns into a
        // NullPointerException sent to onError. Exceptions thrown by the callback also go to
        // onError.
        Observable.fromCallable(() -> {
                    try {
                        // The stream is decoded directly, and BitmapFactory returns null instead
                        // of throwing when the data is not an image.
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        Bitmap myBitmap = BitmapFactory.decodeStream(connection.getInputStream());
                        connection.disconnect();
                        onBitmapLoaded.Loaded(myBitmap);
                        return true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Object result) {
                        // Runs on the main thread after the callback has finished saving, so this
                        // second toggle hides the loading view and shows the success toast.
                        ToggleLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: " + e.getMessage());
                        // Sets GONE directly instead of toggling, so a failure leaves the loader
                        // hidden whatever its previous state was.
                        findViewById(R.id.loading).setVisibility(View.GONE);
                        Toast.makeText(SkinRenderActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "onComplete: ");
                    }
                });
    }

    private void CheckFavs() {

        boolean isFav = false;
        for (Images img: FavList) {
            // Skins match on their preview value, and Objects.equals treats two null previews as
            // equal. An empty FavList leaves the outlined icon.
            if (Objects.equals(img.getPreview(), Config.selectedSkin.getPreview())) {
                isFav = true;
                break;
            }
        }
        FavBtn.setImageResource(isFav ? R.drawable.ic_baseline_favorite_24 : R.drawable.ic_baseline_favorite_border_24);

    }

    protected void setSkinBitmap(Bitmap DefaultSkin) {
        try {
            // A skin detected as the old format is converted before upload, so the renderer gets
            // one layout. Any exception is printed and the method returns without rethrowing.
            if (SkinRender.isOldSkin(DefaultSkin)) {
                Log.d(TAG, "setSkinBitmap: isOldSkin");

                DefaultSkin = SkinRender.convertSkin(DefaultSkin);
            }
            mRenderer.updateTexture(DefaultSkin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected Bitmap CreateBitmapFromDrawable(int resourceID) {
        // Decodes a drawable resource with default options; the result is null if the resource is
        // not a bitmap image.
        return BitmapFactory.decodeResource(getResources(), resourceID);
    }
}
