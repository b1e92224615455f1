package app.listeners;

import maa.retrowave_wallpapers_pro_version.ImageViewer;

import o.a.a.a;

/**
 * Declares no methods of its own; it only carries the viewer.
 */
public class ViewerHolder implements a {

    public final ImageViewer viewer;

    public ViewerHolder(ImageViewer viewer){
        this.viewer=viewer;
    }

}
