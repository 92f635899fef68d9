// Stand-in for Crosswalk's XWalkJavascriptResult (Crosswalk, a renderer, is not served): the answer
// handle passed to XWalkUIClient.onJsAlert.
package org.xwalk.core;

public interface XWalkJavascriptResult {
}
