// Stand-in for the AMap navigation SDK's NaviType (not served): the kind of guidance asked for.
package com.amap.api.navi.enums;

public class NaviType {
    public static final int GPS = 1;
}
