package app.wallpaper.picker.glide;

import com.bumptech.glide.request.target.CustomTarget;

/**
 * A Glide target at the resource's original size: subclasses get the loaded resource in
 * onResourceReady and drop it in onLoadCleared.
 */
public abstract class BitmapTarget<T> extends CustomTarget<T> {
}
