/*
 * The base of a layer's display settings for vector, image and grid layers. A setting is either
 * bound to its layer, reading and writing through it, or standalone, holding its values itself.
 * It also carries a modified flag that the layer reads when it reports whether it changed.
 */
package com.torrerio.mapping;

public abstract class LayerSetting {

    private boolean m_isModefied = false;

    /**
     * The kind of the setting, which follows the kind of its layer's dataset.
     */
    public abstract LayerSettingType getType();

    /**
     * Detaches the setting from its layer when the layer lets go of its native object.
     */
    abstract void clearHandle();

    boolean isModefied() {
        return m_isModefied;
    }

    void setModefied(boolean isModefied) {
        m_isModefied = isModefied;
    }
}
