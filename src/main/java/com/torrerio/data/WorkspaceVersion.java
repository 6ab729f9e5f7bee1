/*
 * The workspace file versions a map can be read from.
 */
package com.torrerio.data;

public class WorkspaceVersion extends Enum {

    protected WorkspaceVersion(int value, int ugcValue) {
        super(value, ugcValue);
    }
}
