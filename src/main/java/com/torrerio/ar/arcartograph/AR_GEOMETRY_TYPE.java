/*
 * The kind of shape a measuring or collecting session produces, handed with every point and every
 * submitted shape to ARCollectionListener and ARSubmitListener. ARCartographView derives it from
 * its MeasureMode; AR_GEO_NONE stands for the modes that only measure.
 */
package com.torrerio.ar.arcartograph;

public enum AR_GEOMETRY_TYPE {
    AR_GEO_NONE,
    AR_GEO_POINT,
    AR_GEO_LINE,
    AR_GEO_REGION,
    AR_GEO_CIRCLE,
    AR_GEO_RECT
}
