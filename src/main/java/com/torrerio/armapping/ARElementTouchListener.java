/*
 * Callbacks a renderer receives through setTouchListener. They report taps on POIs (with or
 * without an index), on geometry together with whether vertex editing is on, on callouts, on AI
 * recognition results and on text. They also carry picture-add requests and toast codes;
 * touchResult is passed as a plain int.
 */
package com.torrerio.armapping;

import com.torrerio.ai.AIRecognition;
import com.torrerio.data.ARElement;
import com.torrerio.data.ARElementPOI;

/**
 * 点击要素触发事件
 */

public interface ARElementTouchListener {

    /**
     * POI点击
     *
     * @param point
     * @param touchResult
     */
    void onTouch(ARElementPOI point, int touchResult);

    /**
     * POI点击
     *
     * @param point
     * @param touchResult
     */
    void onTouch(ARElementPOI point, int touchResult, int index);


    /**
     * 几何对象点击，是否处于顶点编辑模式
     *
     * @param element
     * @param isFormEditing
     */
    void onTouchGeometry(ARElement element, boolean isFormEditing, int touchResult);

    /**
     * 点击标注
     *
     * @param content
     */
    void onTouchCallout(String content);

    /**
     * 点击AI识别结果
     *
     * @param result
     */
    void onTouchAIRecognition(AIRecognition result);

    /**
     * 点击文本
     */
    void onTextTouch(ARElement element);

    void onAddPicture(ARElement element);

    void onToast(int code);
}
