// Stand-in for Crosswalk's XWalkResourceClient (Crosswalk, a renderer, is not served): page load
// events of the stand-in XWalkView.
package org.xwalk.core;

public class XWalkResourceClient {

    public XWalkResourceClient(XWalkView view) {
    }

    public void onLoadFinished(XWalkView view, String url) {
    }
}
