/*
 * Named constants for the AR control's interaction mode, each built on the data library's Enum
 * with the same number passed as both value and trigger flag. The codes group by range: low
 * numbers for selection and deduction, 101–103 for edit transforms, 997–999 for location
 * adjustments, then hundreds for measuring, tracking, focus, AI recognition, line creation and
 * vertex editing.
 */
package com.torrerio.armapping;

public class ARAction extends com.torrerio.data.Enum {
	
	/**
	 * The idle mode; ARAlbumAdapter forwards photo taps only when the action is NULL or DEDUCTION.
	 */
	public final static ARAction NULL = new ARAction(0, 0);

	/**
	 * 选择对象
	 */
	public final static ARAction SELECT = new ARAction(1, 1);
	public final static ARAction SELECT_NODE =new ARAction(2,2);
	public final static ARAction DEDUCTION =new ARAction(5,5);
	/**
	 * 编辑
	 */
	public final static ARAction MOVE = new ARAction(101, 101);
	public final static ARAction ROTATE = new ARAction(102, 102);
	public final static ARAction SCALE = new ARAction(103, 103);
	/**
	 * The location adjustment actions count down from 999, apart from the 101–103 edit range.
	 */
	public final static ARAction MOVE_LOCATION = new ARAction(999, 999);
	public final static ARAction SCALE_LOCATION = new ARAction(998, 998);
	public final static ARAction ROTATION_LOCATION = new ARAction(997, 997);

	/**
	 * 测量
	 */
	public final static ARAction MESURE = new ARAction(200, 200);

	/**
	 * 跟踪
	 */
	public final static ARAction TRACK = new ARAction(300, 300);

	/**
	 * 对焦状态
	 */
	public final static ARAction FOUCUS = new ARAction(400, 400);

	/**
	 * 图像检测
	 */
	public final static ARAction AI_DETECT = new ARAction(500, 500);

	/**
	 * 车牌识别
	 */
	public final static ARAction AI_PLATEREAD = new ARAction(501, 501);

	/**
	 * 直接生成线对焦状态
	 */
	public final static ARAction Line_CREATE_FOUCUS = new ARAction(601, 601);

	/**
	 * 直接生成线功能
	 */
	public final static ARAction Line_CREATE = new ARAction(602, 602);

	/**
	 * 增加线节点对焦状态
	 */
	public final static ARAction VERTEX_ADD_FOUCUS = new ARAction(701, 701);

	/**
	 * 增加线节点
	 */
	public final static ARAction VERTEX_ADD = new ARAction(702, 702);

	/**
	 * 修改线节点
	 */
	public final static ARAction VERTEX_EDIT = new ARAction(703, 703);

	
	/**
	 * Instances are compared by identity (ARAlbumAdapter uses ==), so code must reuse these
	 * constants; a new instance with the same value would not match.
	 */
	protected ARAction(int _value_, int _canTriggerFlag_) {
		super(_value_, _canTriggerFlag_);
	}
}
