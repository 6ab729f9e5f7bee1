/*
 * Builds SMTextStyle objects from JSON strings, alone or over a base TextStyle, and reads the
 * values back through the getters. The tests cover three cases: named keys set their values; a
 * base style's values carry over while alignment and colour keys are parsed; and a value that
 * fails to parse leaves the remaining values at the base's.
 */
package com.torrerio.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torrerio.data.TextAlignment;
import com.torrerio.data.TextStyle;

import org.junit.Test;

/** A text style from JSON. */
public class SMTextStyleTest {

    @Test
    public void jsonSetsTheNamedValues() {
        // FontHeight is given as a string yet reads back as 6.0. Italic, absent from the JSON,
        // reads false.
        SMTextStyle style = new SMTextStyle("{\"FontName\":\"Arial\",\"FontHeight\":\"6\",\"Bold\":true}");
        assertEquals("Arial", style.getFontName());
        assertEquals(6.0, style.getFontHeight(), 0);
        assertTrue(style.getBold());
        assertFalse(style.getItalic());
    }

    @Test
    public void copiesTheBaseStyleAndParsesAlignmentAndColour() {
        TextStyle base = new TextStyle();
        base.setItalic(true);
        // Italic comes from the base style, Alignment 8 comes out as BOTTOMRIGHT, and ForeColor
        // 255 gives a colour whose blue component is 255.
        SMTextStyle style = new SMTextStyle(base, "{\"Alignment\":8,\"ForeColor\":255}");
        assertTrue(style.getItalic());
        assertSame(TextAlignment.BOTTOMRIGHT, style.getAlignment());
        assertEquals(255, style.getForeColor().getB());
    }

    @Test
    public void aValueThatDoesNotParseStopsTheRest() {
        TextStyle base = new TextStyle();
        // Weight is given as the decimal string 400.5; the asserts expect both weight and font
        // name to stay at the base's values.
        SMTextStyle style = new SMTextStyle(base, "{\"Weight\":\"400.5\"}");
        assertEquals(base.getWeight(), style.getWeight());
        assertEquals(base.getFontName(), style.getFontName());
    }
}
