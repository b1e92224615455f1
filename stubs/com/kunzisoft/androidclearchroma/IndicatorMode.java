/*
 * Stand-in for AndroidClearChroma's com.kunzisoft.androidclearchroma.IndicatorMode (an unserved
 * library, JitPack only): how the channel values are shown. Only the mode the app asks for.
 */
package com.kunzisoft.androidclearchroma;

public enum IndicatorMode {
    DECIMAL
}
