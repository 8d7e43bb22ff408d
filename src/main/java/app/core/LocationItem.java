package app.core;

import android.graphics.drawable.Drawable;

/** A kind of location on the locate-us screen (branches, ATMs, agents): its tag, title and icon. */
public class LocationItem {

    private String tag, title;
    private Drawable icon;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /** The title, which LocationAdapter shows as the row's name. */
    public String getName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
