// Stand-in for html-textview's HtmlTextView: a TextView (the app passes it Html.fromHtml text).
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {
    public HtmlTextView(Context c, AttributeSet attrs) { super(c, attrs); }
}
