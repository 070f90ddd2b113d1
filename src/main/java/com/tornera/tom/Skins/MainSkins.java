/*
 * Shows skin images in a two-column staggered grid, and the favorite button switches between the
 * full catalogue from Config.appdata and the skins stored through DatabaseHelper. GetData builds
 * images_list for the current mode, and each switch rebuilds that list and attaches a fresh
 * SkinAdapter. A position handed back by a child screen under request code 21 is kept in lastPos.
 */
package com.tornera.tom.Skins;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.tornera.tom.Adapter.SkinAdapter;
import com.tornera.tom.Db.DatabaseHelper;
import com.tornera.tom.R;
import com.tornera.tom.Utils.Config;
import com.tornera.tom.Utils.Utils;
import com.tornera.tom.models.Images;

import java.util.ArrayList;
import java.util.List;

public class MainSkins extends AppCompatActivity {

    RecyclerView recyclerView;
    SkinAdapter skinAdapter;
    ArrayList<Images> images_list;
    int lastPos = 0;
    DatabaseHelper databaseHelper;
    boolean isFavList = false;
    List<Images> FavList;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 21 together with RESULT_OK is read, and the POS extra defaults to 0
        // when it is absent.
        if (requestCode == 21) {
            if (resultCode == RESULT_OK) {
                lastPos = data.getIntExtra("POS", 0);

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.StatBarUI(this,R.color.colorPrimary);

        databaseHelper = DatabaseHelper.getInstance(this);
        setContentView(R.layout.skins_main);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        recyclerView = findViewById(R.id.recyclerview);
        // GetData must run before the adapter is built, because images_list stays null until it
        // does.
        GetData();
        skinAdapter = new SkinAdapter(this, images_list);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(skinAdapter);

        findViewById(R.id.favorite).setOnClickListener(v -> {
            // Each tap flips the mode, swaps the heart icon, rebuilds the list and replaces the
            // adapter instead of notifying the old one.
            isFavList=!isFavList;
            ((ImageView)findViewById(R.id.favorite)).setImageResource(isFavList?R.drawable.ic_baseline_favorite_24:R.drawable.ic_baseline_favorite_border_24);
            GetData();
            skinAdapter = new SkinAdapter(this, images_list);
            recyclerView.setAdapter(skinAdapter);
        });
    }

    // Fills images_list and inserts an empty entry at every sixth position
    private void GetData() {
        if(!isFavList) {
            images_list = new ArrayList<>(Config.appdata.getImages());
            // Each insert shifts the later items and grows the list, so the loop bound keeps
            // rising: with 12 items, blanks go in at 6 and 12, and the loop ends at size 14. Index
            // 0 never gets a blank, and lists of six or fewer items get none.
            for (int i = 1; i < images_list.size(); i++) {
                if (i % 6 == 0) {
                    images_list.add(i, new Images());
                }
            }
        }else{
            images_list = databaseHelper.getAllSkins();

            for (int i = 1; i < images_list.size(); i++) {
                if (i % 6 == 0) {
                    images_list.add(i, new Images());
                }
            }

        }

    }
}
