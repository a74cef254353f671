/*
 * TextView whose constructors set the typeface that CachedTypeface returns for
 * LinguisticsPro-Bold.otf, so a layout can use it in place of a plain TextView to get that font.
 */
package com.github.prirodor.cleverblanks.ui.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.TextView;

import com.github.prirodor.misc.CachedTypeface;

public class LinguisticsProBoldTextView extends TextView{
    public LinguisticsProBoldTextView(Context context) {
        // The one- and two-argument constructors end in the three-argument one, which is where the
        // typeface is applied.
        this(context, null);
    }

    public LinguisticsProBoldTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinguisticsProBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // An exception while getting the font is ignored, leaving the view with its default
        // typeface.
        try{
            setTypeface(CachedTypeface.get("LinguisticsPro-Bold.otf"));
        }catch (Exception e){
        }
    }

    /**
     * This form is limited to API 21+ by its TextView super constructor, and it sets the typeface
     * itself.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LinguisticsProBoldTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        try{
            setTypeface(CachedTypeface.get("LinguisticsPro-Bold.otf"));
        }catch (Exception e){
        }
    }
}
