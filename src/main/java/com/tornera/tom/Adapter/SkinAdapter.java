/*
 * Shows each skin-list entry as a skin_item row: entries with a null preview get a native ad, and
 * the rest load their preview picture and, on tap, download the full skin and open
 * SkinRenderActivity for a result with request code 21. Both downloads go through
 * GetBitmapFromUrl, which fetches on an RxJava io thread and calls back on the main thread.
 */
package com.tornera.tom.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornera.tom.NetworkAdsManager.ShowAds;
import com.tornera.tom.R;
import com.tornera.tom.Skins.SkinRenderActivity;
import com.tornera.tom.Utils.Config;
import com.tornera.tom.interfaces.OnBitmapLoaded;
import com.tornera.tom.models.Images;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.net.URL;
import java.util.ArrayList;

public class SkinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    /**
     * Kept by reference, so the rows and the count follow whatever the caller's list holds when
     * the RecyclerView asks.
     */
    private final ArrayList<Images> images;

    public SkinAdapter(Activity activity, ArrayList<Images> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.skin_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Images image = images.get(position);
        ImageView preview = holder.itemView.findViewById(R.id.preview);
        preview.setImageBitmap(null);
        // The blank entries that MainSkins inserts are ad slots.
        if (image.getPreview() == null) {
            // Removes any listener this recycled row kept from a skin entry, so tapping an ad
            // opens nothing.
            holder.itemView.setOnClickListener(null);
            ShowAds.ShowNative((FrameLayout) holder.itemView);
            return;
        }
        GetBitmapFromUrl(preview::setImageBitmap, image.getPreview());
        holder.itemView.setOnClickListener(v -> {
            Config.selectedSkin = image;
            // The full skin is fetched only on tap, and the activity starts only after it decodes,
            // so a failed download makes the tap do nothing.
            GetBitmapFromUrl(bitmap -> {
                Intent intent = new Intent(activity, SkinRenderActivity.class);
                intent.putExtra("SKIN_ID", bitmap);
                intent.putExtra("POS", position);
                intent.putExtra("POS_ORGI", position);
                activity.startActivityForResult(intent, 21);
            }, image.getSkin());
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    private void GetBitmapFromUrl(OnBitmapLoaded onBitmapLoaded, String url) {
        // Errors such as a bad URL or a refused connection go to printStackTrace, and the callback
        // never runs. If decodeStream gives null, RxJava 3's fromCallable signals a
        // NullPointerException instead, so the callback never receives null.
        Observable.fromCallable(() -> BitmapFactory.decodeStream(new URL(url).openStream()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onBitmapLoaded::Loaded, Throwable::printStackTrace);
    }
}
