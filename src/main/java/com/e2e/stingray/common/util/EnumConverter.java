/*
 * BeanUtils converter that maps a string to an enum constant by upper-casing it with Locale.ROOT,
 * e.g. timeout to TIMEOUT.
 */
package com.e2e.stingray.common.util;

import java.util.Locale;

import org.apache.commons.beanutils.Converter;

public class EnumConverter<E extends Enum<E>> implements Converter {
    public <E extends Enum<E>> Object convertImpl(Class<E> elementType, String obj) {
        return Enum.valueOf(elementType, obj.toUpperCase(Locale.ROOT));
    }

    // this is the signature required by the converter interface
    public Object convert(Class type, Object value) {
        // A non-String value throws ClassCastException; an unknown name throws
        // IllegalArgumentException.
        return convertImpl ( type, (String) value);
    }
}
