/*
 * Keeps a process-wide cache of fonts loaded from the app's assets, keyed by asset path. init
 * creates the single instance once with the given Context. The static get, clear and size methods
 * pass through to that instance, and each throws IllegalStateException if init has not run.
 */
package com.github.prirodor.misc;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class CachedTypeface {
    private static CachedTypeface instance;
    private final Context workContext;

    private HashMap<String, Typeface> typefaceHashMap;

    private CachedTypeface(Context mcontext) {
        workContext = mcontext;
        typefaceHashMap = new HashMap<>();
    }

    private void _clear() {
        typefaceHashMap.clear();
    }

    private Typeface _get(String file) {
        Typeface mTypeface;
        if (typefaceHashMap.containsKey(file)) {
            mTypeface = typefaceHashMap.get(file);
        } else {
            // On a miss the font is loaded and stored, so a second get("a.ttf") returns the same
            // Typeface object.
            mTypeface = Typeface.createFromAsset(workContext.getAssets(), file);
            typefaceHashMap.put(file, mTypeface);
        }
        return mTypeface;
    }

    private int _size() {
        return typefaceHashMap.size();
    }

    public static void clear() {
        if (instance == null)
            throw new IllegalStateException("Forgot to call init()?");
        instance._clear();
    }

    public static Typeface get(String file) {
        if (instance == null)
            throw new IllegalStateException("Forgot to call init()?");
        return instance._get(file);
    }

    public static void init(Context mcontext) {
        // Later calls are ignored and keep the first Context.
        if (instance == null)
            instance = new CachedTypeface(mcontext);
    }

    public static int size() {
        if (instance == null)
            throw new IllegalStateException("Forgot to call init()?");
        return instance._size();
    }
}
