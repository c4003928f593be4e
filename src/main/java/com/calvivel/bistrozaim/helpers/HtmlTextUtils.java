/*
 * Renders an HTML string into a TextView and installs LinkMovementMethod so that links in it
 * respond to taps.
 */
package com.calvivel.bistrozaim.helpers;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class HtmlTextUtils {
    public static void setHtmlText(String string, TextView textView) {
        textView.setText(Html.fromHtml(string));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
