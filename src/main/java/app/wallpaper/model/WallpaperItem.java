package app.wallpaper.model;

/** One wallpaper of a list or of the favourites: its image address and its name. */
public class WallpaperItem {

    public String url;
    public String name;

    public WallpaperItem() {
    }

    public WallpaperItem(String url, String name) {
        this.url = url;
        this.name = name;
    }
}
