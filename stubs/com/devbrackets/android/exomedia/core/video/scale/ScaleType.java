// Stand-in for ExoMedia 4's ScaleType (ExoMedia 4 is not served): the one value the app uses.
package com.devbrackets.android.exomedia.core.video.scale;

public enum ScaleType {
    FIT_CENTER
}
