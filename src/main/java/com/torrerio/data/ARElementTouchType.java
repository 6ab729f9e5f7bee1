/*
 * Defines three constants, LEFT, RIGHT and NORMAL, that tell which side of a POI a touch hit, with
 * values 1, 2 and 0.
 */
package com.torrerio.data;

/**
 * POI点位 触摸事件左右位置区分
 *
 */
public class ARElementTouchType extends Enum  {

    /**
     * Protected, so values come only from the constants below or from subclasses.
     */
    protected ARElementTouchType(int value, int index) {
        super(value, index);
    }

    //左边触摸
    public static final ARElementTouchType LEFT = new ARElementTouchType(1, 1);

    //右边触摸
    public static final ARElementTouchType RIGHT = new ARElementTouchType(2, 2);

    //常规渲染类型
    public static final ARElementTouchType NORMAL = new ARElementTouchType(0, 0);

}
