/*
 * Gson fills images from the images array in data.json, and it stays null if that array is absent.
 */
package com.tornera.tom.models;

import java.util.ArrayList;

public class AppData {

    private ArrayList<Images> images;

    public ArrayList<Images> getImages() {
        return images;
    }
}
