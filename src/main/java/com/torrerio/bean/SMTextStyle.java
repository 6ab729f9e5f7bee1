/*
 * Builds a TextStyle from a JSON string of property overrides, optionally starting from a copy of
 * an existing style. The parser walks every key, matches it against fixed property names and calls
 * the matching setter. Values are read through toString and then parsed, so a JSON number and a
 * numeric string work alike. Unknown keys are skipped, and any parse failure silently stops the
 * remaining keys.
 */
package com.torrerio.bean;

import com.torrerio.data.Color;
import com.torrerio.data.TextAlignment;
import com.torrerio.data.TextStyle;

import java.util.Iterator;

import org.json.JSONObject;

public class SMTextStyle extends TextStyle {
    /**
     * Copies style first, so keys absent from params keep that style's values.
     */
    public SMTextStyle(TextStyle style, String params){
        super(style);
        init(params);
    }

    /**
     * Starts from the default TextStyle, so only the keys in params differ from the defaults.
     */
    public SMTextStyle(String params){
        init(params);
    }

    private void init(String jsonParams){
        // Setters applied before a failing key stay applied, because the exception leaves the
        // whole loop.
        try {
            // Null or empty params leave the style unchanged; text that is not JSON throws and is
            // swallowed below.
            if (jsonParams == null || jsonParams.equals("")){
                return;
            }
            JSONObject jsObject = new JSONObject(jsonParams);
            Iterator it = jsObject.keys();
            // Keys are compared exactly, case included; for example {"Bold":"true","FontHeight":5}
            // calls setBold(true) and setFontHeight(5.0), while a key "bold" is ignored.
            while (it.hasNext()){
                String item = (String)it.next();
                if (item.equals("Alignment")){
                    // The integer is mapped to a TextAlignment constant by Enum.parse; a
                    // non-integer value throws and ends the loop.
                    TextAlignment textAlignment = (TextAlignment)com.torrerio.data.Enum.parse(TextAlignment.class, Integer.parseInt(jsObject.get(item).toString()));
                    this.setAlignment(textAlignment);
                    continue;
                } else if (item.equals("BackColor")) {
                    Object obj = jsObject.get(item);
                    // Color is built from one packed integer, so a value such as 1.5 or "#FF0000"
                    // fails Integer.parseInt.
                    Color backColor = new Color(Integer.parseInt(obj.toString()));
                    this.setBackColor(backColor);
                    continue;
                } else if (item.equals("ForeColor")) {
                    Object obj = jsObject.get(item);
                    Color textColor = new Color(Integer.parseInt(obj.toString()));
                    this.setForeColor(textColor);
                    continue;
                } else if (item.equals("BackOpaque")) {
                    // Boolean.parseBoolean gives true only for "true" in any letter case; anything
                    // else, such as 1, sets false.
                    this.setBackOpaque(Boolean.parseBoolean(jsObject.get(item).toString()));
                    continue;
                } else if (item.equals("Bold")) {
                    this.setBold(Boolean.parseBoolean(jsObject.get(item).toString()));
                    continue;
                } else if (item.equals("FontHeight")) {
                    this.setFontHeight(Double.parseDouble(jsObject.get(item).toString()));
                    continue;
                } else if (item.equals("FontWidth")) {
                    this.setFontWidth(Double.parseDouble(jsObject.get(item).toString()));
                    continue;
                } else if (item.equals("FontName")) {
                    this.setFontName(jsObject.get(item).toString());
                    continue;
                } else if (item.equals("FontScale")) {
                    this.setFontScale(Double.parseDouble(jsObject.get(item).toString()));
                    continue;
                } else if (item.equals("Italic")) {
                    this.setItalic(Boolean.parseBoolean(jsObject.get(item).toString()));
                    continue;
                } else if (item.equals("Outline")) {
                    this.setOutline(Boolean.parseBoolean(jsObject.get(item).toString()));
                    continue;
                } else if (item.equals("Rotation")) {
                    this.setRotation(Double.parseDouble(jsObject.get(item).toString()));
                    continue;
                } else if (item.equals("Shadow")) {
                    this.setShadow(Boolean.parseBoolean(jsObject.get(item).toString()));
                    continue;
                } else if (item.equals("SizeFixed")) {
                    this.setSizeFixed(Boolean.parseBoolean(jsObject.get(item).toString()));
                    continue;
                } else if (item.equals("Strikeout")) {
                    this.setStrikeout(Boolean.parseBoolean(jsObject.get(item).toString()));
                    continue;
                } else if (item.equals("Underline")) {
                    this.setUnderline(Boolean.parseBoolean(jsObject.get(item).toString()));
                    continue;
                } else if (item.equals("Weight")) {
                    // Weight must be an integer; a value such as 400.0 throws.
                    this.setWeight(Integer.parseInt(jsObject.get(item).toString()));
                    continue;
                }
            }
        } catch (Exception e){

        }
    }
}
