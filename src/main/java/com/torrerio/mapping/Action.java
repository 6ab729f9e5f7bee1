/*
 * The user actions a map control can be in: panning, selecting, creating points, lines, polygons,
 * rectangles and circles, editing vertices, measuring and swiping. The values are the codes the
 * engine reports through getUserAction; MapEditView matches 16, 17, 19, 21, 27 and 34 to the
 * create actions and draws nodes for 54 and 55, the vertex edit actions.
 */
package com.torrerio.mapping;

public class Action extends com.torrerio.data.Enum {

    /**
     * Protected, so the constants below are the only instances apart from subclasses.
     */
    protected Action(int value, int index) {
        super(value, index);
    }

    /**
     * The action's code, as the engine reports it.
     */
    public int getValue() {
        return value();
    }

    public static final Action NULL = new Action(0, 0);

    public static final Action PAN = new Action(1, 1);

    public static final Action SELECT = new Action(8, 8);

    public static final Action SELECT2 = new Action(9, 9);

    public static final Action SELECT_BY_RECTANGLE = new Action(10, 10);

    public static final Action CREATEPOINT = new Action(16, 16);

    public static final Action CREATELINE = new Action(17, 17);

    public static final Action CREATEPOLYLINE = new Action(19, 19);

    public static final Action CREATERECTANGLE = new Action(21, 21);

    public static final Action CREATEPOLYGON = new Action(27, 27);

    public static final Action CREATE_CIRCLE_2P = new Action(34, 34);

    public static final Action VERTEXEDIT = new Action(54, 54);

    public static final Action VERTEXADD = new Action(55, 55);

    public static final Action VERTEXDELETE = new Action(56, 56);

    public static final Action MEASURELENGTH = new Action(1001, 1001);

    public static final Action MEASUREAREA = new Action(1002, 1002);

    public static final Action MEASUREANGLE = new Action(1003, 1003);

    public static final Action SWIPE = new Action(1100, 1100);
}
