// Stand-in for Crosswalk's XWalkView (a web renderer, served by no registry here):
// a plain android.webkit.WebView, with the members that the app calls.
package org.xwalk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class XWalkView extends WebView {

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(String url, String content) {
        if(content == null) loadUrl(url);
        else loadDataWithBaseURL(url, content, "text/html", "utf-8", null);
    }

    public void reload(int mode) {
        reload();
    }

}
