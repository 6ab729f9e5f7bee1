/*
 * RouteType is the kind of path the online route service looks for: the shortest one, one that
 * avoids highways, or the one it recommends.
 */
package com.torrerio.onlineservices;

import com.torrerio.data.Enum;

public class RouteType extends Enum {

    protected RouteType(int value, int index) {
        super(value, index);
    }

    /** 最短路径 */
    public static final RouteType MIN_LENGTH = new RouteType(0, 0);

    /** 不走高速 */
    public static final RouteType NO_HIGHWAY = new RouteType(1, 1);

    /** 推荐路线 */
    public static final RouteType RE_COMMEND = new RouteType(2, 2);
}
