// Stand-in for Crosswalk's @JavascriptInterface (Crosswalk, a renderer, is not served): marks the
// bridge methods; the stand-in XWalkView is a system WebView, which reads Android's own annotation.
package org.xwalk.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavascriptInterface {
}
