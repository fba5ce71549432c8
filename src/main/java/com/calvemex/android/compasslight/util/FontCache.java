/*
 * Loads typefaces by file name from the app's assets under fonts/ and keeps each one that loads in
 * a static map, so later calls for the same name return the cached instance.
 */
package com.calvemex.android.compasslight.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

    private static HashMap<String, Typeface> typefaces = new HashMap<>();


    public static Typeface loadTypeface(Context c, String name) {

        if(typefaces.containsKey(name)) {
            return typefaces.get(name);
        }

        // If loading fails nothing is stored, so the method returns null and the next call tries
        // the asset again.
        Typeface typeface;
        try {
            typeface = Typeface.createFromAsset(c.getAssets(), "fonts/"+name);
            typefaces.put(name, typeface);
        } catch(Exception e) {
            // font could not be loaded; nothing is cached
        }
        return typefaces.get(name);
    }

}
