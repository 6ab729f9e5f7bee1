/*
 * Keeps a registry of ARAttributeTableRender objects, grouped by the name of their element's layer
 * and keyed within each group by the element's id. add, remove, removeByLayer, clear and get all
 * work on one static map. Every manager instance, whatever ARControl it was built with, therefore
 * sees and changes the same entries. Each operation catches any exception, so failures show up
 * only as a false or null result.
 */
package com.torrerio.data;

import com.torrerio.armapping.ARAttributeTableRender;
import com.torrerio.armapping.ARControl;

import java.util.HashMap;

public class ARAttributeTableManager {
    private ARControl m_mapcontrol = null;
    /**
     * Maps layer name to a map from element id to render; being static, it lives beyond any single
     * manager.
     */
    private static HashMap<String, HashMap<Integer, ARAttributeTableRender>> groupRenderMap = new HashMap();
    private ARAttributeTableRender mTouchListener = null;//触碰监听

    public ARAttributeTableManager(ARControl mapControl) {
        this.m_mapcontrol = mapControl;
    }

    public boolean add(ARAttributeTableRender render) {
        boolean result ;
        try {
            // A render whose element or layer is null throws here, and the catch turns that into a
            // false result.
            String layerName = render.getmARElement().getLayer().getName();
            int id = render.getmARElement().getID();
            HashMap<Integer, ARAttributeTableRender> attributeTableRenderHashMap;
            // A second render with the same layer and id replaces the first, since put overwrites
            // the existing key.
            if (groupRenderMap.containsKey(layerName)){
                attributeTableRenderHashMap = groupRenderMap.get(layerName);
                attributeTableRenderHashMap.put(id,render);
            }else{
                attributeTableRenderHashMap = new HashMap();
                attributeTableRenderHashMap.put(id,render);
            }
            // Storing the inner map is what registers a newly created group; for an existing group
            // it re-stores the same map.
            groupRenderMap.put(layerName,attributeTableRenderHashMap);
            result=true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public boolean remove(ARAttributeTableRender render) {
        boolean result = false;
        try {
            String layerName = render.getmARElement().getLayer().getName();
            int id = render.getmARElement().getID();
            if (groupRenderMap.containsKey(layerName)) {
                HashMap<Integer,ARAttributeTableRender> attributeTableRenderHashMap =  groupRenderMap.get(layerName);
                // A group left empty stays in the outer map; only removeByLayer drops the group
                // itself.
                if (attributeTableRenderHashMap.containsKey(id)) {
                    attributeTableRenderHashMap.remove(id);
                    result = true;
                }
            }
        } catch (Exception e) {

        }
        return result;
    }
    /**
     * Clears the group's inner map and then removes the group, returning true only if the layer
     * had one.
     */
    public boolean removeByLayer(String layerName) {
        boolean result = false;
        try {
         if(groupRenderMap.containsKey(layerName)){
             if(groupRenderMap.containsKey(layerName)){
                 HashMap<Integer,ARAttributeTableRender> attributeTableRenderHashMap =  groupRenderMap.get(layerName);
                 attributeTableRenderHashMap.clear();
             }
          groupRenderMap.remove(layerName);
          result = true;
         }
        } catch (Exception e) {

        }
        return result;
    }

    public boolean clear() {
        boolean result = false;
        try {
            groupRenderMap.clear();
            result = true;
        } catch (Exception e) {

        }
      return  result;
    }

    /**
     * Returns null when the layer has no group or the id is not registered in it.
     */
    public ARAttributeTableRender get(String layerName,int arElementId) {
        ARAttributeTableRender render =null;
        try {
            if (groupRenderMap.containsKey(layerName)){
                HashMap<Integer, ARAttributeTableRender> attributeTableRenderHashMap = groupRenderMap.get(layerName);
                if (attributeTableRenderHashMap.containsKey(arElementId)) {
                    render = attributeTableRenderHashMap.get(arElementId);
                }
            }
        } catch (Exception e) {

        }
        return render;
    }

}
