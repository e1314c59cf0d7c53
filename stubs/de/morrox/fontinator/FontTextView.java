// Stand-in for fontinator's FontTextView (not served by any registry): a plain AppCompat TextView.
package de.morrox.fontinator;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context, AttributeSet attrs) {
        // The layout's font attribute is ignored here, whereas fontinator applies it as the
        // typeface.
        super(context, attrs);
    }
}
