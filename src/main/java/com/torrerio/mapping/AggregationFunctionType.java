/*
 * How a grid aggregation layer combines the weights of the points in a cell. The engine passes the
 * function as its name, so the conversions go between a constant and its name.
 */
package com.torrerio.mapping;

public class AggregationFunctionType extends com.torrerio.data.Enum {

    protected AggregationFunctionType(int value, int index) {
        super(value, index);
    }

    public static final AggregationFunctionType SUM = new AggregationFunctionType(1, 1);

    public static final AggregationFunctionType AVERAGE = new AggregationFunctionType(2, 2);

    public static final AggregationFunctionType MAX = new AggregationFunctionType(3, 3);

    public static final AggregationFunctionType MIN = new AggregationFunctionType(4, 4);

    /**
     * The constant with the engine's name, null for an empty or unknown name.
     */
    static AggregationFunctionType toAggregationType(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (com.torrerio.data.Enum e : getEnums(AggregationFunctionType.class)) {
            if (e.name().equalsIgnoreCase(name)) {
                return (AggregationFunctionType) e;
            }
        }
        return null;
    }

    /**
     * The engine's name of the constant.
     */
    static String fromAggregationType(AggregationFunctionType type) {
        return type.name();
    }
}
