/*
 * Holds one shared Typeface in a static field: FontStyle.FontStyle loads it, and getFontRegular
 * returns null until that has run.
 */
package com.norvitra.proteck.utilities;

import android.content.Context;
import android.graphics.Typeface;

public class FontStyle {
    private static Typeface fontRegular;

    /** Loads the app's regular font from assets/fonts. */
    public static void FontStyle(Context context) {
        fontRegular = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
    }

    public static Typeface getFontRegular() {
        return fontRegular;
    }
}
