/*
 * Stand-in for AdsMogo's banner view (com.adsmogo.adview.AdsMogoLayout), an ad service: a plain
 * placeholder view that shows the key it was given in place of an ad, and loads nothing.
 */
package com.adsmogo.adview;

import android.content.Context;
import android.widget.TextView;

public class AdsMogoLayout extends TextView {
    public AdsMogoLayout(Context context, String key, boolean option) {
        super(context);
        setText(key);
    }
}
