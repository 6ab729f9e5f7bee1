/*
 * Keeps AR callouts keyed by string: a clone of each callout's data goes in m_dicCallouts and its
 * on-screen object in m_dicRender, and the two maps are added to and removed from together. Each
 * render is built from the callout's Mercator position converted to AR space. refresh (optionally
 * after rebuilding every render) runs a layout pass that moves each render's node to a point one
 * unit from the camera in its horizontal direction. Renders whose angular extents overlap are
 * stacked upward in levels, so m_arrOverlapLevels, mCamera and m_baseHeight are rewritten on every
 * pass.
 */
package com.torrerio.armapping;

import android.content.Context;

import com.torrerio.ar.arcartograph.Vector3;
import com.torrerio.data.ARElementCallout;
import com.torrerio.hiar.ARPose;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import kotlin.ranges.IntRange;

/**
 *  AR场景中标注管理类
 */
public class ARCalloutsManager {

    static final float callout_y_base = 1.5f;
    /**
     * Period in scaled-angle units that angleRangeInterect adds to or subtracts from a start point
     * when testing whether ranges overlap across the wrap point.
     */
    static final int OVERLAPANGLELOOP = (int) (2 * Math.PI * ARCalloutsManager.OVERLAPTFlATNESS); // 角度周期
    /**
     * Radians are multiplied by this and truncated to int, so 0.5 rad becomes 500.
     */
    static final int OVERLAPTFlATNESS = 1000; // 角度精度
    private ARControl m_mapcontrol;
    private Context m_context;
    private HashMap<String,ARElementCallout> m_dicCallouts;
    private HashMap<String,ARCalloutRender> m_dicRender;
    /**
     * Each inner list is one stacking level; a new range joins the lowest level where it overlaps
     * no stored range.
     */
    private List<List<IntRange>> m_arrOverlapLevels; // 重叠的角度范围 - 需要层叠的层数
    /**
     * Taken from the camera's y on each layout pass; render() also uses it as a new callout's
     * starting height, so it stays 0 until the first pass.
     */
    private float m_baseHeight = 0; // 基准线高度
    private Vector3 mCamera; // 相机位置
    private ARElementTouchListener mTouchListener = null;

    ARCalloutsManager(ARControl mapControl, Context context){
        m_mapcontrol = mapControl;
        m_context = context;

        m_dicCallouts = new HashMap<>();
        m_dicRender = new HashMap<>();
    }

    /**
     * With keepState true, every render is destroyed and rebuilt from the stored callouts; with
     * false, the existing renders are only laid out again.
     */
    public void refresh(boolean keepState){
        if(keepState){
            // 重新渲染Callout

            // 清除现有Callout
            for (String key : m_dicRender.keySet()) {
                ARCalloutRender render = m_dicRender.get(key);
                render.remove();
            }
            m_dicRender.clear();

            //重新渲染
            for(String id : m_dicCallouts.keySet()){
                ARElementCallout p = m_dicCallouts.get(id);
                ARCalloutRender render = render(p,id);
                render.draw();
                m_dicRender.put(id,render);
            }
        }

        // 刷新位置
        computeCalloutsPosition();
    }

    public void setTouchListener(ARElementTouchListener mTouchListener) {
        this.mTouchListener = mTouchListener;
    }

    // 重新调整Callout位置
    private void computeCalloutsPosition(){

        // 清空避让角度范围
        if(m_arrOverlapLevels == null){
            m_arrOverlapLevels = new ArrayList<>();
        }
        // Levels are rebuilt from scratch on each pass, so stacking reflects only the current
        // camera pose.
        m_arrOverlapLevels.clear();

        // 获取到摄像机位置
        float[] pos = new float[3];
        ARPose cameraPose = m_mapcontrol.getCurrentPose();
        cameraPose.getTranslation(pos,0);
        mCamera = new Vector3(pos[0],pos[1],pos[2]);

        // 更新基准线高度
        m_baseHeight = pos[1];

        // 更新避让角度范围 -- 按key排序
        List<String> arr = new ArrayList<String>(m_dicRender.keySet());
        Comparator comparator = new Comparator<String>(){

            @Override
            public int compare(String a, String b) {

                return a.compareTo(b);
            }
        };
        // Sorting by key fixes the processing order, so for the same input the same callout wins
        // the lowest free level on every pass.
        Collections.sort(arr, comparator);

        // 根据排序结果进行处理
        for(int i = 0; i < arr.size();i++){
            String key = arr.get(i);
            ARCalloutRender render = m_dicRender.get(key);

            // Renders without a node are skipped and reserve no angular range.
            if(render.getNode() != null){
                Vector3 p = render.getPosition();
                Vector3 pAR = avoidPosition(p,render.getWidth());
                render.getNode().setWorldPosition(new com.google.are.sceneform.math.Vector3(pAR.x,pAR.y,pAR.z));
            }
        }
    }

    // 判断两个角度范围是否相交
    private boolean angleRangeInterect(IntRange range, IntRange target){
        // Besides plain start-point containment, each start is also tested shifted by the period
        // in both directions to catch ranges that straddle the wrap point; IntRange includes both
        // ends, so ranges that only touch still count as overlapping.
        boolean interect = false;

        // 判断两个角度范围是否相交
        if(
                target.contains(range.getStart()) || // 简单相交
                        range.contains(target.getStart()) || //
                        target.contains((range.getStart() + OVERLAPANGLELOOP)) || // 包含周期角
                        range.contains(target.getStart() - OVERLAPANGLELOOP) || // 左周期角相交
                        target.contains((range.getStart() - OVERLAPANGLELOOP)) || // 右周期角相交
                        range.contains((target.getStart() + OVERLAPANGLELOOP)) // 包含周期角
        ){
            interect = true;
        }

        return interect;
    }

    // 避让处理
    private Vector3 avoidPosition(Vector3 pTarget, float widthTarget){
        Vector3 pTranslate = new Vector3(pTarget);
        Vector3 pTargetInterval = Vector3.subtract(pTarget,mCamera); // 摄像机到目标向量
        // Only x and z count; when the target is straight above or below the camera this is 0 and
        // the position is returned unchanged.
        float dis = (float) Math.sqrt((pTargetInterval.x*pTargetInterval.x+pTargetInterval.z*pTargetInterval.z)); // 计算二维距离
        float callout_z = ARCalloutRender.calloutHeight() * 1.2f; // 每层标注的高度间隔
        if(dis != 0){
            // 把callout看成是距离为1，角度由callout最左边的点和最右边的点位于视线的角度组成的扇形
            float width_callout = widthTarget; // callout真实宽度
            double angle_base = 0; // 当前位于基准线的callout对应的角度
            // Half the callout's width seen at distance 1: width 0.4 gives atan(0.2) ≈ 0.197 rad,
            // so a callout due along +x (base 0) gets the range [-197, 197] after truncation.
            double angle_half = Math.atan2(width_callout * 0.5,1); // 角度范围的一半
            angle_base = Math.atan2(pTargetInterval.z,pTargetInterval.x);
            int angle_start = (int) ( (angle_base - angle_half) * OVERLAPTFlATNESS);
            int angle_distance = (int)((angle_half * 2) * OVERLAPTFlATNESS);
            IntRange range = new IntRange(angle_start, angle_start + angle_distance);

            // 重叠处理
            int level = 0;
            // Stops at the first level with no overlap; if every level overlaps, level ends equal
            // to the list size and a new level is created.
            for(level = 0; level < m_arrOverlapLevels.size(); level++){
                boolean overlap = false; // 与当前层所有数据进行比较
                for(int i = 0; i < m_arrOverlapLevels.get(level).size(); i++){
                    IntRange rangeTarget = m_arrOverlapLevels.get(level).get(i);

                    // 判断两个是否相交
                    if(angleRangeInterect(range,rangeTarget)){
                        overlap = true;
                        break;
                    }
                }

                // 与当前层不包含重叠
                if(overlap == false){
                    break;
                }

            }

            // 记录角度范围为新层
            if(level >= m_arrOverlapLevels.size()){
                List<IntRange> newLevel = new ArrayList<>();
                newLevel.add(range);
                m_arrOverlapLevels.add(newLevel);
            }else {
                m_arrOverlapLevels.get(level).add(range);
            }

            // 记录新的坐标
            float x = 0;
            // Each level raises the callout by 1.2 callout heights; level 2 sits 2.4 heights above
            // the camera's y.
            float y = m_baseHeight + (level * callout_z);
            float z = 0;

            // 配置数据
            float k = 1.0f;
            // The horizontal direction is divided by its length, so with k = 1 every callout lands
            // exactly one unit from the camera, whatever its real distance.
            x = mCamera.x + (k * pTargetInterval.x / dis);
            z = mCamera.z + (k * pTargetInterval.z / dis);

            pTranslate = new Vector3(x, y, z);
        }

        return  pTranslate;
    }

    /**
     *  添加标注
     */
    public void add(ARElementCallout p,String key){
        // A null key is ignored; any existing entry for the key is replaced.
        if(key == null){
            return;
        }

        // 先删除key原来对应的callout
        remove(key);

        // callout映射Key
        ARElementCallout pClone = p.clone();
        // refresh(true) later rebuilds from this stored clone rather than from p.
        m_dicCallouts.put(key,pClone);

        //渲染
        ARCalloutRender render = render(p,key);
        render.draw();

        m_dicRender.put(key,render);
    }

    private ARCalloutRender render(ARElementCallout p,String key){
        // Only x and z of the converted point are kept; y is replaced by the current base height.
        float[] translate = m_mapcontrol.getARTranslaterHelper().transformMercatorToAR(p.getPosition());

        Vector3 vecBase = new Vector3(translate[0], m_baseHeight, translate[2]);


        return new ARCalloutRender(m_mapcontrol,m_context,p.getContent(),p.getStyle(),vecBase,key,mTouchListener);
    }

    // 删除一个callout
    public void remove(String key){
        // 清理渲染
        if(m_dicRender.containsKey(key)) {
            // Keys that are absent from either map are skipped without error.
            ARCalloutRender render = m_dicRender.get(key);
            if(render != null){
                render.remove();
            }
            m_dicRender.remove(key);
        }

        // 清理callout记录
        if(m_dicCallouts.containsKey(key) == true){
            m_dicCallouts.remove(key);
        }
    }

    // 清除所有callout
    public void removeAllCallouts(){

        // 清除现有Callout
        for (String key : m_dicRender.keySet()) {
            ARCalloutRender render = m_dicRender.get(key);
            render.remove();
        }
        m_dicRender.clear();
        m_dicCallouts.clear();
    }

    public ARElementCallout getCallout(String key){
        if(m_dicCallouts.containsKey(key)){
            // Returns a new clone on each call, or null for an unknown key.
            return  m_dicCallouts.get(key).clone();
        }

        return null;
    }
}
