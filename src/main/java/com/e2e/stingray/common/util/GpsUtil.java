package com.e2e.stingray.common.util;

public class GpsUtil {

  /*
   * Decimal degrees are rounded to the nearest 1000th decimal place
   */
  public static double degreesMinutesSecondsToDecimalDegreesRounded(int degreesMinutesSeconds) {
    // Example: 7°54'15" is 7.904166..., which rounds to 7.904.
    return Math.round(degreesMinutesSecondsToDecimalDegrees(degreesMinutesSeconds) * 1000d) / 1000d;
  }

  public static double degreesMinutesSecondsToDecimalDegreesRounded(int d, int m, int s) {
    return Math.round(degreesMinutesSecondsToDecimalDegrees(d, m, s) * 1000d) / 1000d;
  }

  /* Only works for values up to DDDMMSS */
  public static double degreesMinutesSecondsToDecimalDegrees(int degreesMinutesSeconds) {
    String degreesMinutesSecondsS = String.valueOf(degreesMinutesSeconds);
    int length = degreesMinutesSecondsS.length();

    // Inputs below 10000 in magnitude, such as 5415 or -5415, have zero degrees.
    if (Math.abs(degreesMinutesSeconds) < 10000) {
      return degreesMinutesSecondsToDecimalDegrees(0, degreesMinutesSeconds / 100, degreesMinutesSeconds % 100);
    }

    int sidx = length - 2;
    int midx = length - 4;

    /* example value: 75415 - 7 degrees, 54 minutes, 15 seconds */

    /* extract the seconds */
    int seconds = Integer.parseInt(degreesMinutesSecondsS.substring(sidx));

    /* extract the minutes */
    int minutes = Integer.parseInt(degreesMinutesSecondsS.substring(midx, sidx));

    /* extract the degrees */
    int degrees = Integer.parseInt(degreesMinutesSecondsS.substring(0, midx));

    return degreesMinutesSecondsToDecimalDegrees(degrees, minutes, seconds);
  }

  public static double degreesMinutesSecondsToDecimalDegrees(int d, int m, int s) {

    // The sign comes from d alone, while m and s are added as magnitudes. For example, (-7, 54,
    // 15) gives -7.904166.
    double decimalDegrees = Math.abs(d) + ((double) m / 60) + ((double) s / 3600);
    if (d < 0) {
      decimalDegrees *= -1d;
    }
    return decimalDegrees;
  }
}
