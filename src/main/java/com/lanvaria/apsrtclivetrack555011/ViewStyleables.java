package com.lanvaria.apsrtclivetrack555011;

/** Stands in for R.styleable: the attribute arrays read by the app's custom views. */
public final class ViewStyleables {

    /** Index 0: fontName, a font file name under assets/fonts/. */
    public static final int[] CustomTextview = R.styleable.CustomTextview;

    private ViewStyleables() {
    }
}
