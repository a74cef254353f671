/*
 * TextView whose constructors set the typeface that CachedTypeface returns for
 * LiberationMono-Bold.ttf, so a layout can use it in place of a plain TextView to get that font.
 */
package com.github.prirodor.cleverblanks.ui.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.TextView;

import com.github.prirodor.misc.CachedTypeface;

public class LiberationMonoBoldTextView extends TextView{
    public LiberationMonoBoldTextView(Context context) {
        // The one- and two-argument constructors chain down to the three-argument one, so the
        // typeface is set in one place for them.
        this(context, null);
    }

    public LiberationMonoBoldTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiberationMonoBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Any exception while getting the font is swallowed, and the view keeps its default
        // typeface.
        try{
            setTypeface(CachedTypeface.get("LiberationMono-Bold.ttf"));
        }catch (Exception e){
        }
    }

    /**
     * This form needs API 21 for the matching TextView constructor and cannot chain to the others,
     * so it repeats the typeface call.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LiberationMonoBoldTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        try{
            setTypeface(CachedTypeface.get("LiberationMono-Bold.ttf"));
        }catch (Exception e){
        }
    }
}
