/*
 * Builds an #AARRGGBB string by putting a hex alpha in front of a #RRGGBB color; it returns null
 * for any other length, an alpha outside 0 to 1, an unparsable color or any thrown exception.
 */
package com.torrerio.armapping;

import android.graphics.Color;

public class ColorUtils {


    /**
     * 获取新的不透明度的颜色值
     * @param color 16进制的颜色(#FFFFFF)
     * @param alpha 不透明度 0.0~1.0
     * @return 返回如下：1.16进制的颜色(#40FFFFFF) 2.如果解析异常或参数有误(返回null)
     */
    public static String getOpaqueColorString(String color,double alpha) {
        String newColor = null;
        try {
            int colorLength = 7;
            //判断颜色的正确性
            if(color.length() == colorLength){

                if(alpha >= 0.0 && alpha <= 1.0){
                    Color.parseColor( color );
                }else{
                    return null;
                }

                //计算透明度
                int ap = (int)(255 * alpha);
                String opacity = Integer.toHexString(ap);
                if(opacity.length() == 1){
                    opacity = "0" + opacity;
                }
                //替换透明度
                newColor = "#" + opacity + color.substring(1);
            }
        } catch (Exception e) {
            return null;
        }


        return newColor;
    }
}
