/*
 * Looks up enum constants of a given class, either by their built-in name or by the String value
 * of bean properties read through reflection. The single-property lookups share one private loop
 * that returns the first constant whose property equals the given text. The multi-property form
 * keeps only the constants that match every entry of a map, and the first-match form takes the
 * head of that result. Blank lookup text or no match yields null, and a null enum class fails a
 * precondition check.
 */
package com.e2e.stingray.common.util;

import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({"rawtypes" ,"unchecked"})
public class EnumUtils {
  private static final Logger logger = LoggerFactory.getLogger(EnumUtils.class);

  /**
   * Get the enumerated instance that matches the enum name.
   * 
   * @param enumType the enumeration for which to retrieve the associated enum type
   * @param enumName the name of the enum type
   * @return the enum type corresponding to the enumName, null if no match found
   */
  public static <E extends Enum<E>> E getEnum(Class<E> enumType, String enumName) {
    Preconditions.checkNotNull(enumType, "Enumeration type is null");
    if (StringUtils.isNotBlank(enumName)) {
      for (E enumInstance : enumType.getEnumConstants()) {
        // Comparison is exact and case-sensitive against name(), so "red" does not match a
        // constant named RED.
        if (enumInstance.name().equals(enumName)) {
          return enumInstance;
        }
      }
      // Logged only when non-blank text found no constant; blank text returns null silently.
      logger.debug("WARN: Unrecognized {} ({})", enumType.getName(), enumName);
    }
    return null;
  }
  
  public static <E extends Enum<E>> E getEnumWithValue(Class<E> enumClass, String enumValue) {
    return getEnumWithProperty(enumClass, "value", enumValue);  
  }
  
  public static <E extends Enum<E>> E getEnumWithName(Class<E> enumClass, String enumName) {
    return getEnumWithProperty(enumClass, "name", enumName);  
  }
  
  public static <E extends Enum<E>> E getEnumWithIndex(Class<E> enumClass, String enumIndex) {
    return getEnumWithProperty(enumClass, "index", enumIndex);  
  }
  
  private static <E extends Enum<E>> E getEnumWithProperty(Class<E> enumClass, String enumProperty, String enumPropertyValue) {
    try {
      Preconditions.checkNotNull(enumClass, "Enumeration type is null");
      if (StringUtils.isNotBlank(enumPropertyValue)) {
        for (E enumInstance : enumClass.getEnumConstants()) {
          // PropertyUtils calls the bean getter for the property, so "value" reads getValue(); a
          // missing getter throws NoSuchMethodException, which is caught below and turns into a
          // null result.
          String actualValue = (String) PropertyUtils.getProperty(enumInstance,enumProperty);
          // StringUtils.equals is null-safe, and a null property value never equals the non-blank
          // text checked above.
          if (StringUtils.equals(actualValue, enumPropertyValue)) {
            return enumInstance;
          }
        }
        logger.debug("WARN: Unrecognized {} ({})", enumClass.getName(), enumPropertyValue);
      }
    } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
      logger.error("Unable to retrieve enum(type={}) for value={}" + e, enumClass, enumPropertyValue);
    }
    return null;
  }
  
  public static <E extends Enum<E>> Collection<E> getEnumsWithProperties(Class<E> enumClass, Map<String,String> enumPropertyToEnumValueMap) {
    Preconditions.checkNotNull(enumClass, "Enumeration type is null");
    Preconditions.checkNotNull(enumPropertyToEnumValueMap, "Must define at least one property/value entry to match enum with");
    
    // Collections2.filter returns a live view, so the predicate runs again each time the result is
    // iterated or sized.
    return Collections2.filter(Arrays.asList(enumClass.getEnumConstants()), enumInstance -> {
      // Every entry must match; an empty map lets every constant through.
      for (Map.Entry<String, String> enumPropertyAndValueEntry : enumPropertyToEnumValueMap
          .entrySet()) {
        try {
          String enumInstancePropertyValue = (String) PropertyUtils
              .getProperty(enumInstance, enumPropertyAndValueEntry.getKey());
          if (!StringUtils.equals(enumInstancePropertyValue,
              enumPropertyAndValueEntry.getValue())) {
            return false;
          }
        } catch (Throwable e) {
          logger.error(
              "Unable to retrieve enum(type={}) for the property/value pairs {}" + e, enumClass,
              enumPropertyToEnumValueMap.toString());
          return false;
        }
      }
      return true;
    });
  }
  
  public static <E extends Enum<E>> E getFirstEnumWithProperties(Class<E> enumClass, 
      Map<String,String> enumPropertyToEnumValueMap) {
    // Gives the first match in declaration order, or null when none match.
    return Iterables.getFirst(getEnumsWithProperties(enumClass,enumPropertyToEnumValueMap), null);
  }
}
