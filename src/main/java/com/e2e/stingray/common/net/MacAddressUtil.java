package com.e2e.stingray.common.net;

import java.util.Locale;

public class MacAddressUtil {

  /**
   * Converts a long to a MAC address in the format "XX:XX:XX:XX:XX:XX".
   * @param mac MAC address in the form of a long value
   * @return String representation of given MAC address
   */
  public static String macToString(long mac)  {
    // Pads to 12 hex digits. Example: 0x1A2B3C gives "00:00:00:1A:2B:3C".
    String string = Long.toHexString(mac);
    StringBuilder builder = new StringBuilder();
    int numZerosToPrepend = 12 - string.length();
    for(int i = 0; i<numZerosToPrepend; i++){
      builder.append('0');
    }
    builder.append(string);
    //format MAC address and make string uppercase
    builder.insert(10, ":");
    builder.insert(8, ":");
    builder.insert(6, ":");
    builder.insert(4, ":");
    builder.insert(2, ":");
    return builder.toString().toUpperCase(Locale.getDefault());
  }

}
