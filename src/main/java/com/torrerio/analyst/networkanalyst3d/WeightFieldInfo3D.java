/*
 * One weight of a 3D network: its name and the fields holding the cost of each edge in the from-to
 * and the to-from direction.
 */
package com.torrerio.analyst.networkanalyst3d;

public class WeightFieldInfo3D {
    private String m_name = "";
    private String m_ftWeightField = "";
    private String m_tfWeightField = "";

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public String getFTWeightField() {
        return m_ftWeightField;
    }

    public void setFTWeightField(String field) {
        m_ftWeightField = field;
    }

    public String getTFWeightField() {
        return m_tfWeightField;
    }

    public void setTFWeightField(String field) {
        m_tfWeightField = field;
    }
}
