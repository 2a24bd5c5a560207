package com.pridalio.android.gamebase.plugin.communicator;

import android.graphics.Color;

/**
 * A color as the engine sends it: each channel a float from 0 to 1. Filled by Gson.
 */
public class FloatColor {
    public float r;
    public float g;
    public float b;
    public float a;

    /**
     * @return the ARGB color int, each channel scaled to 0..255 and clamped
     */
    public int convert() {
        return Color.argb(toByte(a), toByte(r), toByte(g), toByte(b));
    }

    private static int toByte(float value) {
        int v = Math.round(value * 255f);
        return Math.max(0, Math.min(255, v));
    }
}
