/*
 * The units language of a scale bar: Chinese or international (Global) units.
 */
package com.torrerio.mapping;

public enum ScaleType {
    Chinese,
    Global
}
