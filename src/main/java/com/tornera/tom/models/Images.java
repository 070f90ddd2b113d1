/*
 * One skin, held as a preview URL and a full skin URL. Gson uses the empty constructor, and a null
 * preview marks an ad slot.
 */
package com.tornera.tom.models;

public class Images {

    private String preview;
    private String skin;

    public Images() {
    }

    public Images(String preview, String skin) {
        this.preview = preview;
        this.skin = skin;
    }

    public String getPreview() {
        return preview;
    }

    public String getSkin() {
        return skin;
    }
}
