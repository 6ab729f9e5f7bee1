/*
 * The kinds of workspace file; DEFAULT is an unsaved workspace, SXWU a workspace file.
 */
package com.torrerio.data;

public class WorkspaceType extends Enum {

    protected WorkspaceType(int value, int ugcValue) {
        super(value, ugcValue);
    }

    public static final WorkspaceType DEFAULT = new WorkspaceType(1, 1);
    public static final WorkspaceType SXWU = new WorkspaceType(9, 9);
}
