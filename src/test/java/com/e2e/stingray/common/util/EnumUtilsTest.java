/*
 * Checks the lookup of Color constants by constant name, by a getter-backed property, and by a map
 * of property names to values. GREEN and DARK_GREEN share the value "g", so the tests can show
 * that a single lookup returns the first declared match while a properties lookup returns every
 * match in declaration order. A name, value or property that matches nothing gives null.
 */
package com.e2e.stingray.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class EnumUtilsTest {

  public enum Color {
    /**
     * The repeated value "g" is what lets the tests tell a first-match lookup apart from an
     * all-match lookup.
     */
    RED("r", "1"), GREEN("g", "2"), DARK_GREEN("g", "3");

    private final String value;
    private final String index;

    Color(String value, String index) {
      this.value = value;
      this.index = index;
    }

    public String getValue() {
      return value;
    }

    public String getIndex() {
      return index;
    }
  }

  @Test
  void looksUpByNameByPropertyAndByProperties() {
    assertEquals(Color.GREEN, EnumUtils.getEnum(Color.class, "GREEN"));
    // Both GREEN and DARK_GREEN have value "g", and GREEN comes back because it is declared first.
    assertEquals(Color.GREEN, EnumUtils.getEnumWithValue(Color.class, "g"));
    assertEquals(Color.DARK_GREEN, EnumUtils.getEnumWithIndex(Color.class, "3"));
    Map<String, String> properties = new HashMap<>();
    properties.put("value", "g");
    // Passing the result through toArray and Arrays.asList makes the comparison check element
    // order: GREEN then DARK_GREEN.
    assertEquals(Arrays.asList(Color.GREEN, Color.DARK_GREEN), Arrays.asList(EnumUtils.getEnumsWithProperties(Color.class, properties).toArray()));
    properties.put("index", "3");
    // Once index "3" is added, only DARK_GREEN matches both entries, so every property in the map
    // must match.
    assertEquals(Color.DARK_GREEN, EnumUtils.getFirstEnumWithProperties(Color.class, properties));
  }

  @Test
  void unknownOrBlankGivesNull() {
    assertNull(EnumUtils.getEnum(Color.class, "PURPLE"));
    assertNull(EnumUtils.getEnum(Color.class, " "));
    assertNull(EnumUtils.getEnumWithValue(Color.class, "x"));
    // A lookup by a name property gives null even for an existing constant name, so it does not
    // behave like getEnum.
    assertNull(EnumUtils.getEnumWithName(Color.class, "RED"));
    Map<String, String> properties = new HashMap<>();
    properties.put("index", "9");
    assertNull(EnumUtils.getFirstEnumWithProperties(Color.class, properties));
    // A property that Color does not have gives null instead of an exception.
    assertNull(EnumUtils.getFirstEnumWithProperties(Color.class, Collections.singletonMap("shade", "dark")));
  }
}
