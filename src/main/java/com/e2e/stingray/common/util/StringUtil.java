package com.e2e.stingray.common.util;

import org.apache.commons.lang3.StringUtils;

public class StringUtil {

  /**
   * Masks a string by replacing all characters except the first one with an asterisk
   * 
   * @param stringToMask the string to mask
   * @return the masked string, with all characters after the first one as asterisks, or
   *         {@code stringToMask} unchanged if it is blank
   */
  public static String maskString(String stringToMask) {
    // Null, empty and whitespace-only strings are returned unchanged.
    if (StringUtils.isBlank(stringToMask)) {
      return stringToMask;
    }

    // The first character stays as is, the remaining ones are replaced with asterisks
    StringBuilder maskedString = new StringBuilder();
    maskedString.append(stringToMask.charAt(0));
    // The output has the same length as the input; for example, "secret" becomes "s*****". Length
    // is counted in UTF-16 chars.
    for (int i = 0; i < stringToMask.length() - 1; i++) {
      maskedString.append("*");
    }

    return maskedString.toString();
  }
  
  public static boolean isEndOfLine(int c) {
    return ((c == '\r') || (c == '\n'));
  }  

  public static boolean isEndOfStream(int c) {
    // -1 is the end-of-stream value returned by InputStream.read and Reader.read.
    return (c == -1);
  }

}
