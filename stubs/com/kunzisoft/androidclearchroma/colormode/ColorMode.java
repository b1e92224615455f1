/*
 * Stand-in for AndroidClearChroma's com.kunzisoft.androidclearchroma.colormode.ColorMode (an
 * unserved library, JitPack only). Only the mode the app asks for.
 */
package com.kunzisoft.androidclearchroma.colormode;

public enum ColorMode {
    RGB
}
