/*
 * The guidance state a navigation hands to its listeners on every update: the current and next
 * road, the remaining distances and time, the turn icon and the heading.
 */
package com.torrerio.navi;

public class NaviInfo {
    /** 当前道路名称 */
    public String CurRoadName = "";
    /** 下一道路名称 */
    public String NextRoadName = "";
    /** 到终点的剩余距离，米 */
    public int RouteRemainDis = 0;
    /** 到下一转向点的距离，米 */
    public int SegRemainDis = 0;
    /** 转向图标类型 */
    public int IconType = 0;
    /** 行驶方向，度 */
    public double Direction = 0;
    /** 到终点的剩余时间 */
    public double RouteRemainTime = 0;
}
