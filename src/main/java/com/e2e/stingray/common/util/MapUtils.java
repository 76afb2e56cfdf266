/*
 * Reads a value from a map that may be null, returning null in that case.
 */
package com.e2e.stingray.common.util;

import java.util.Map;

public class MapUtils {

  public static <T, U> U safeGetFromMap(Map<T,U> map, T key) {
    return (map != null) ? map.get(key) : null;
  }
}
