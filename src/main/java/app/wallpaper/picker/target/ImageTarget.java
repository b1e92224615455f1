package app.wallpaper.picker.target;

import com.bumptech.glide.request.target.CustomTarget;

/**
 * A Glide target of the loaded resource's own size; subclasses take the result in onResourceReady.
 */
public abstract class ImageTarget<T> extends CustomTarget<T> {
}
