/*
 * Holds the chart settings for an element: an axis range, a unit, a select color, and parallel
 * lists of item fields and item colors, and writes them out as a ChartParam XML fragment. Color
 * setters accept only strings of the form "#RRGGBB" that Android can parse, so toXML can parse
 * every stored color again and write it as a SuperMap RGB integer.
 */
package com.torrerio.armapping.chart;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ARChartParam {

    /**
     * The default axis range is 0 to 200.
     */
    private float minAxisValue = 0;
    private float maxAxisValue = 200;
    private String unit = "";
    private String selectColor = "#FF0000";
    private List<String> itemFeilds = new ArrayList<>();
    private List<String> itemColors = new ArrayList<>();

    public float getMinAxisValue() {
        return minAxisValue;
    }

    public void setMinAxisValue(float minAxisValue) {
        this.minAxisValue = minAxisValue;
    }

    public float getMaxAxisValue() {
        return maxAxisValue;
    }

    public void setMaxAxisValue(float maxAxisValue) {
        this.maxAxisValue = maxAxisValue;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSelectColor() {
        return selectColor;
    }

    /**
     * Anything other than a parseable 7-character "#RRGGBB" string, such as "#FFF" or "#AARRGGBB",
     * is ignored and the previous color is kept.
     */
    public void setSelectColor(String selectColor) {
        try {
            if (selectColor.startsWith("#") && selectColor.length() == 7) {
                android.graphics.Color.parseColor(selectColor);
                this.selectColor = selectColor;
            }
        } catch (Exception ex) {
        }
    }

    public int getItemCount() {
        return itemFeilds.size();
    }

    public String getItemFeild(int index){
        if(index >=0 && index < itemFeilds.size()){
            return itemFeilds.get(index);
        }
        return  null;
    }

    /**
     * Colors repeat when there are fewer colors than fields: with two colors, index 3 uses 3 % 2 =
     * 1. With no colors, every item is blue.
     */
    public String getItemColor(int index){
        if(itemColors.size() ==0){
            return "#0000FF";
        }
        int size = itemColors.size();
        return itemColors.get(index % size);
    }


    public void addChartItemFeild(String feild) {
        itemFeilds.add(feild);
    }

    /**
     * Same rule as the select color: an invalid string is dropped silently instead of being added.
     */
    public void addChartItemColor(String color) {
        try {
            if (color.startsWith("#") && color.length() == 7) {
                android.graphics.Color.parseColor(color);
                itemColors.add(color);
            }
        } catch (Exception ex) {
        }
    }

    public void deleteChartFeild(int index) {
        if (index >= 0 && index < itemFeilds.size()) {
            itemFeilds.remove(index);
        }
    }

    public void deleteChartColor(int index) {
        if (index >= 0 && index < itemColors.size()) {
            itemColors.remove(index);
        }
    }

    // 转义XML特殊字符
    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        // The ampersand is replaced first so the entities added for < and > are not escaped a
        // second time.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public String toXML() {

        StringBuilder xml = new StringBuilder("<ChartParam>\n");
        xml.append("<ChartMinAxisValue>");
        xml.append(minAxisValue);
        xml.append("</ChartMinAxisValue>\n");
        xml.append("<ChartMaxAxisValue>");
        xml.append(maxAxisValue);
        xml.append("</ChartMaxAxisValue>\n");
        // 将元素转SuperMap色值
        com.torrerio.data.Color smColor = new com.torrerio.data.Color(android.graphics.Color.parseColor(selectColor));
        xml.append("<ChartSelectColor>");
        xml.append(smColor.getRGB());
        xml.append("</ChartSelectColor>\n");
        // The unit element is left out entirely when the unit is null or empty.
        if (unit != null &&
                unit.length() > 0) {
            xml.append("<ChartUnit>");
            xml.append(escapeXml(unit));
            xml.append("</ChartUnit>\n");
        }
        xml.append("<ChartItemFeilds>\n");
        for (int i = 0; i < itemFeilds.size(); i++) {
            xml.append("<ChartItemFeild>");
            xml.append(escapeXml(itemFeilds.get(i)));
            xml.append("</ChartItemFeild>\n");
        }
        xml.append("</ChartItemFeilds>\n");
        xml.append("<ChartItemColors>\n");
        // Each stored color is parsed again here, which works only because the add method accepted
        // parseable strings alone.
        for (int i = 0; i < itemColors.size(); i++) {
            xml.append("<ChartItemColor>");
            smColor = new com.torrerio.data.Color(android.graphics.Color.parseColor(itemColors.get(i)));
            xml.append(smColor.getRGB());
            xml.append("</ChartItemColor>\n");
        }
        xml.append("</ChartItemColors>\n");
        xml.append("</ChartParam>\n");
        return xml.toString();
    }
}
