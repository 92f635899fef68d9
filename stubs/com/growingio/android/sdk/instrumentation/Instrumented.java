// Stand-in for the GrowingIO SDK's @Instrumented marker (analytics, not served): a plain annotation.
package com.growingio.android.sdk.instrumentation;

public @interface Instrumented {
}
