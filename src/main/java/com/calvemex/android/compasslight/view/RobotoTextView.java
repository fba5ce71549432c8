/*
 * A text view that always displays in the RobotoRegular.ttf typeface, obtained through FontCache.
 */
package com.calvemex.android.compasslight.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.calvemex.android.compasslight.util.FontCache;

public class RobotoTextView extends AppCompatTextView {

    public RobotoTextView(Context context){
        super(context);
        // Set after super, so it replaces any typeface applied from XML attributes or a style. The
        // other constructors repeat the same step for every creation path.
        setTypeface(FontCache.loadTypeface(context,"RobotoRegular.ttf"));
    }

    public RobotoTextView(Context context,AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontCache.loadTypeface(context,"RobotoRegular.ttf"));
    }

    public RobotoTextView(Context context,AttributeSet attrs,int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        setTypeface(FontCache.loadTypeface(context,"RobotoRegular.ttf"));
    }

}
