/*
 * Shared static string values used elsewhere in the app.
 */
package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Utilities;

import com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Activities.SplashActivity;

public class Constants {
    public static String videoAction = "getvideo";
    public static String appName = "Ganesha";
    /**
     * Read once when this class loads; later changes to the source field are not seen here.
     */
    public static String splashKey = SplashActivity.decodedKey;
}
