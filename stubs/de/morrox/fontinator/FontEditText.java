// Stand-in for fontinator's FontEditText (not served by any registry): a plain AppCompat EditText.
package de.morrox.fontinator;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class FontEditText extends AppCompatEditText {

    public FontEditText(Context context, AttributeSet attrs) {
        // The layout's font attribute is ignored here, whereas fontinator applies it as the
        // typeface.
        super(context, attrs);
    }
}
