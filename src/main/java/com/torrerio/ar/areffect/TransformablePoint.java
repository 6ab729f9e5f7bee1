/*
 * A TransformableNode that adds no behaviour and is built with the TransformationSystem that
 * manages it.
 */
package com.torrerio.ar.areffect;

import com.google.are.sceneform.ux.TransformableNode;
import com.google.are.sceneform.ux.TransformationSystem;

public class TransformablePoint extends TransformableNode {
    /*
     * @param transformationSystem 此TransformableNode实例的管理器
     */
    public TransformablePoint(TransformationSystem transformationSystem) {
        super(transformationSystem);
    }

}
