package app.wallpaper.picker.target;

import com.bumptech.glide.request.target.CustomTarget;

/**
 * A Glide target at the resource's original size: subclasses get the loaded resource in
 * onResourceReady and drop it in onLoadCleared.
 */
public abstract class ImageLoadTarget<T> extends CustomTarget<T> {
}
