/*
 * QueryOption says what a data service query returns; its name is sent as "queryOption".
 */
package com.torrerio.services;

import com.torrerio.data.Enum;

public class QueryOption extends Enum {

    protected QueryOption(int value, int index) {
        super(value, index);
    }

    /** 只返回属性 */
    public static final QueryOption ATTRIBUTE = new QueryOption(0, 0);
}
