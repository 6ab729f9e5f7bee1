/*
 * Sets every value of an ARAttributeStyle, writes it to JSON, parses that back, and compares the
 * two JSON strings and a few getters. A second test feeds malformed JSON and expects the same JSON
 * as a default style.
 */
package com.torrerio.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The attribute panel style of a POI, kept as JSON in the AR_ATTRIBUTE_STYLE field. */
public class ARAttributeStyleTest {

    @Test
    public void opacityIsClampedAndTheJsonRoundTripKeepsEveryValue() {
        ARAttributeStyle style = new ARAttributeStyle();
        // 1.5 is pulled down to 1 and −0.2 up to 0, so the opacity stays within 0 to 1.
        style.setBackgroundOpacity(1.5f);
        assertEquals(1f, style.getBackgroundOpacity(), 0);
        style.setBackgroundOpacity(-0.2f);
        assertEquals(0f, style.getBackgroundOpacity(), 0);
        style.setBackgroundOpacity(0.4f);
        style.setFontSize(14);
        style.setFontColor("#112233");
        style.setBackgroundColor("#445566");
        style.setPositionX(1);
        style.setPositionY(2);
        style.setPositionZ(-3);
        style.setWidth(320);
        style.setHeight(240);

        ARAttributeStyle copy = new ARAttributeStyle(style.toJSON().toString());
        // Comparing whole JSON strings checks every field at once, including the order in which
        // toJSON writes them.
        assertEquals(style.toJSON().toString(), copy.toJSON().toString());
        // The 1e-6 tolerance allows for 0.4 having no exact float form.
        assertEquals(0.4f, copy.getBackgroundOpacity(), 1e-6);
        assertEquals(-3f, copy.getPositionZ(), 0);
        assertEquals(240, copy.getHeight());
    }

    @Test
    public void badJsonLeavesTheDefaults() {
        assertEquals(new ARAttributeStyle().toJSON().toString(), new ARAttributeStyle("{not json").toJSON().toString());
    }
}
