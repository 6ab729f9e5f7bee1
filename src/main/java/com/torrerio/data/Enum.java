/*
 * Base of the library's enum-like types. Each constant is a public static final field of its
 * class, built with a value (the number the Java side and the saved documents use) and a UGC value
 * (the number the native engine uses; mostly the same). The statics look constants up by value,
 * by name or by UGC value through reflection over those fields, so a subclass only declares its
 * constants.
 */
package com.torrerio.data;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public abstract class Enum {

    private final int m_value;
    private final int m_ugcValue;

    protected Enum(int value, int ugcValue) {
        m_value = value;
        m_ugcValue = ugcValue;
    }

    private boolean m_custom;

    /**
     * Marks a constant as defined outside the data core (realspace's MotionType).
     */
    protected final void setCustom(boolean custom) {
        m_custom = custom;
    }

    /**
     * The constant's value.
     */
    public final int value() {
        return m_value;
    }

    /**
     * The constant's name: the name of the static field that holds it.
     */
    public final String name() {
        for (Field field : constantFields(getClass())) {
            try {
                if (field.get(null) == this) {
                    return field.getName();
                }
            } catch (IllegalAccessException e) {
                // not reachable: constantFields only gives public fields
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        return ((Enum) obj).m_value == m_value;
    }

    @Override
    public int hashCode() {
        return m_value;
    }

    @Override
    public String toString() {
        String name = name();
        return name == null ? String.valueOf(m_value) : name;
    }

    /**
     * Public static fields of the class whose type is the class itself (or a subclass).
     */
    private static List<Field> constantFields(Class<?> type) {
        List<Field> list = new ArrayList<Field>();
        for (Field field : type.getFields()) {
            int mod = field.getModifiers();
            // not isFinal: Robolectric's instrumentation drops final from static fields
            if (Modifier.isStatic(mod) && type.isAssignableFrom(field.getType())) {
                list.add(field);
            }
        }
        return list;
    }

    /**
     * All constants of an enum-like class, in declaration order.
     */
    public static Enum[] getEnums(Class type) {
        checkType(type);
        List<Enum> list = new ArrayList<Enum>();
        for (Field field : constantFields(type)) {
            try {
                Object o = field.get(null);
                if (o != null && !list.contains(o)) {
                    list.add((Enum) o);
                }
            } catch (IllegalAccessException e) {
                // not reachable
            }
        }
        return list.toArray(new Enum[0]);
    }

    /**
     * The names of the constants of an enum-like class.
     */
    public static String[] getNames(Class type) {
        Enum[] enums = getEnums(type);
        String[] names = new String[enums.length];
        for (int i = 0; i < enums.length; i++) {
            names[i] = enums[i].name();
        }
        return names;
    }

    /**
     * The constant of the class with the given value.
     *
     * @throws IllegalArgumentException when no constant has it.
     */
    public static Enum parse(Class type, int value) {
        for (Enum e : getEnums(type)) {
            if (e.m_value == value) {
                return e;
            }
        }
        throw new IllegalArgumentException(type.getSimpleName() + ": no constant with value " + value);
    }

    /**
     * The constant of the class with the given name (case ignored).
     *
     * @throws IllegalArgumentException when no constant has it.
     */
    public static Enum parse(Class type, String name) {
        for (Enum e : getEnums(type)) {
            if (e.name().equalsIgnoreCase(name)) {
                return e;
            }
        }
        throw new IllegalArgumentException(type.getSimpleName() + ": no constant named " + name);
    }

    /**
     * The value of the constant with the given name.
     */
    public static int getValueByName(Class type, String name) {
        return parse(type, name).value();
    }

    /**
     * The name of the constant with the given value.
     */
    public static String getNameByValue(Class type, int value) {
        return parse(type, value).name();
    }

    /**
     * Whether a constant of the class has the value.
     */
    public static boolean isDefined(Class type, int value) {
        for (Enum e : getEnums(type)) {
            if (e.m_value == value) {
                return true;
            }
        }
        return false;
    }

    private static void checkType(Class type) {
        if (type == null || !Enum.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("not an Enum class: " + type);
        }
    }

    /**
     * The number the native engine uses for the constant.
     */
    protected static int internalGetUGCValue(Enum value) {
        return value.m_ugcValue;
    }

    /**
     * The constant of the class whose engine number is ugcValue.
     *
     * @throws IllegalArgumentException when no constant has it.
     */
    protected static Enum internalParseUGCValue(Class type, int ugcValue) {
        for (Enum e : getEnums(type)) {
            if (e.m_ugcValue == ugcValue) {
                return e;
            }
        }
        throw new IllegalArgumentException(type.getSimpleName() + ": no constant with engine value " + ugcValue);
    }

    /**
     * The number the native engine uses for this constant.
     */
    int getUGCValue() {
        return m_ugcValue;
    }

    static Enum parseUGCValue(Class type, int ugcValue) {
        return internalParseUGCValue(type, ugcValue);
    }
}
