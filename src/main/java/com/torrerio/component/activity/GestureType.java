/*
 * A fixed set of gesture constants built on the library Enum base. Each constant passes the same
 * number as value and index: NONE uses -1, and the finger gestures use 0 to 9. The private
 * constructor means these are the only instances.
 */
package com.torrerio.component.activity;

import com.torrerio.data.Enum;

class GestureType extends Enum 
{

	public static final GestureType NONE = new GestureType(-1,-1);

	public static final GestureType Finger1 = new GestureType(1,1);

	public static final GestureType Finger2 = new GestureType(2,2);

	public static final GestureType Finger3 = new GestureType(3,3);

	public static final GestureType Finger4 = new GestureType(4,4);

	public static final GestureType Finger5 = new GestureType(5,5);

	public static final GestureType FingerUp = new GestureType(6,6);

	public static final GestureType FingerDown = new GestureType(7,7);

	public static final GestureType FingerOK = new GestureType(8,8);

	public static final GestureType Finger666 = new GestureType(9,9);

	public static final GestureType Finger0 = new GestureType(0,0);


  private GestureType(int value, int index)
  {
    super(value, index);
  }

}
