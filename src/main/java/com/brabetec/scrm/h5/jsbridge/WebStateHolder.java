/*
 * Base class that keeps a shared WebState reference for subclasses in this package.
 */
package com.brabetec.scrm.h5.jsbridge;

abstract class WebStateHolder {
    WebState state;

    public WebStateHolder(WebState state) {
        this.state = state;
    }
}
