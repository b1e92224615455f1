package app.wallpaper.model;

/** One GIF of the online list or of the favourites: its address and its name. */
public class GifItem {

    public String url;
    public String name;

    public GifItem() {
    }

    public GifItem(String url, String name) {
        this.url = url;
        this.name = name;
    }
}
