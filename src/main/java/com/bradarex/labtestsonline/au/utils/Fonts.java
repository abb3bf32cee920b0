package com.bradarex.labtestsonline.au.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's typefaces, from the fonts that the APK ships under assets/fonts.
 */
public class Fonts {

    // Read from the APK once each: list rows ask for them every time they are bound.
    private static Typeface latoLight, latoRegular;

    public static Typeface LatoLight(Context context) {
        if (latoLight == null) latoLight = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Light.ttf");
        return latoLight;
    }

    public static Typeface LatoRegular(Context context) {
        if (latoRegular == null) latoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf");
        return latoRegular;
    }

    /**
     * Sets the light typeface on every TextView in the tree under view, which may be null.
     */
    public static void overrideFonts(Context context, View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                overrideFonts(context, group.getChildAt(i));
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(LatoLight(context));
        }
    }
}
