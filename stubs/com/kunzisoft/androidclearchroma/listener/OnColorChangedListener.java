/*
 * Stand-in for AndroidClearChroma's com.kunzisoft.androidclearchroma.listener.OnColorChangedListener
 * (an unserved library, JitPack only). ChromaDialog calls it on its host activity.
 */
package com.kunzisoft.androidclearchroma.listener;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
