/*
 * Holds display settings for an AR attribute panel: font size and colour, background colour and
 * opacity, an x, y, z position and an integer width and height. Values start at the field defaults
 * and can be changed through setters. They round-trip through JSON: toJSON writes them under fixed
 * keys and the string constructor reads the same keys back through fromJSON. The keys mix
 * capitalised and lower-case spellings, so both sides must use exactly these strings.
 */
package com.torrerio.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ARAttributeStyle {
    private float fontSize = 10;
    private String fontColor = "#000000";
    private String backgroundColor = "#FFFFFF";
    private float backgroundOpacity = 1;
    private float positionX = 0;
    private float positionY = 0;
    private float positionZ = 0;
    private int width = 200;
    private int height = 200;
    public ARAttributeStyle(){
    }
    /**
     * Starts from the field defaults and then overwrites them from the JSON text; bad input never
     * throws, it just leaves defaults in place.
     */
    public ARAttributeStyle(String style){
        fromJSON(style);
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Clamps the input to 0 to 1 before storing it: for example -0.2 becomes 0, 1.5 becomes 1 and
     * 0.4 is kept.
     */
    public void setBackgroundOpacity(float opacity){
        if (opacity < 0){
            opacity = 0;
        }
        opacity = opacity > 1 ?1:opacity;
        backgroundOpacity = opacity;
    }

    public float getBackgroundOpacity() {
        return backgroundOpacity;
    }


    public void setPositionX(float positionX) {
        this.positionX = positionX;
    }

    public float getPositionX() {
        return positionX;
    }

    public void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setPositionZ(float positionZ) {
        this.positionZ = positionZ;
    }

    public float getPositionZ() {
        return positionZ;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    /**
     * A new object is built on each call; one try block wraps every put, so a JSONException is
     * swallowed and the keys after the failing one are simply absent.
     */
    public JSONObject toJSON(){
        JSONObject js= new JSONObject();
        try {
            js.put("FontSize",fontSize);
            js.put("FontColor",fontColor);
            js.put("BackgroundColor",backgroundColor);
            js.put("BackgroundOpacity",backgroundOpacity);
            js.put("positionX",positionX);
            js.put("positionY",positionY);
            js.put("positionZ",positionZ);
            js.put("width",width);
            js.put("height",height);
        }catch (JSONException ex){

        }
        return js;
    }
    /**
     * Reads the keys in toJSON's order inside one try block, so unparsable text or the first
     * missing or mistyped key stops reading. Fields already read keep their new values and the
     * rest keep their defaults. For example, if "positionX" is absent, font and background values
     * load while position, width and height stay 0, 0, 0, 200, 200. Opacity read here bypasses the
     * clamp in setBackgroundOpacity.
     */
    private void fromJSON(String style){
        try {
            JSONObject sObj = new JSONObject(style);
            fontSize = (float)sObj.getDouble("FontSize");
            fontColor = sObj.getString("FontColor");
            backgroundColor = sObj.getString("BackgroundColor");
            backgroundOpacity = (float)sObj.getDouble("BackgroundOpacity");
            positionX = (float)sObj.getDouble("positionX");
            positionY = (float)sObj.getDouble("positionY");
            positionZ = (float)sObj.getDouble("positionZ");
            width = sObj.getInt("width");
            height = sObj.getInt("height");
        }catch (Exception ex){

        }
    }
}
