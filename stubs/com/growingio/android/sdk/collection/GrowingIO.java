// Stand-in for the GrowingIO SDK's GrowingIO entry (analytics, not served): user variables go nowhere.
package com.growingio.android.sdk.collection;

public class GrowingIO {

    private static final GrowingIO INSTANCE = new GrowingIO();

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public void setPeopleVariable(String key, String value) {
    }
}
