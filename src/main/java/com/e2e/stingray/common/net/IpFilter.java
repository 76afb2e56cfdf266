/*
 * Parses a dotted IPv4 filter pattern into per-octet lower and upper bounds, then uses those
 * bounds to test single addresses, compare filters, count the covered space and enumerate its
 * addresses. The constructor compiles the pattern once; matches, contains, getCount and getIpList
 * all read the resulting min and max arrays. When the pattern has wildcards but no ranges, matches
 * also runs a glob test on the raw text.
 */
package com.e2e.stingray.common.net;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

public class IpFilter {

  private final String filterString;

  private static final IpFilterSet networkExclusions = new IpFilterSet(
          "0.*.*.*", "1-126.0.0.0", "1-126.255.255.255", "128-191.*.0.0", "128-191.*.255.255",
          "192-223.*.*.0", "192-223.*.*.255", "224.*.*.*");

  /**
   * Bounds start as the full 0-255 span, and octets that are wildcards keep them.
   */
  private final int[] min = {0, 0, 0, 0};
  private final int[] max = {255, 255, 255, 255};
  protected static final int VALUES_IN_OCTET = 256;

  private boolean processWithWildcard = false;

  public IpFilter(String filterString) {
    this.filterString = filterString;
    compile();
  }

  private void compile() {
    /*
     filterstr: 192-193.168.*.*
     octets: [192-193, 168, *, *]

     filterstr: 172.21.0.-115
     octets: [172, 21, 0, -115]
     */
    String[] octets = filterString.split("\\.");
    boolean hasWildcard = false;
    boolean hasRange = false;
    // Needs at least four dot-separated parts; with fewer, this throws
    // ArrayIndexOutOfBoundsException.
    for (int i = 0; i < 4; i++) {
      if (octets[i].contains("-")) {
        String[] s = octets[i].split("-");

        // An open side defaults to the octet limit, so "-115" gives 0-115 and "200-" gives
        // 200-255.
        int minvalue = s[0].isEmpty() ? 0 : Integer.parseInt(s[0]);
        if (minvalue > min[i]) {
          min[i] = minvalue;
        }
        int maxvalue = s.length < 2 ? 255 : Integer.parseInt(s[1]);
        if (maxvalue < max[i]) {
          max[i] = maxvalue;
        }
        hasRange = true; // Processing with java ranges
      } else if (octets[i].contains("*") || octets[i].contains("?")) {
        hasWildcard = true;
      } else {
        min[i] = max[i] = Integer.parseInt(octets[i]);
      }
    }
    // The glob test is used only when there are no ranges, since text such as "1-126" would never
    // glob-match a real octet.
    if (!hasRange && hasWildcard) {
      processWithWildcard = true;
    }
  }

  public boolean matches(String ipAddress) {
    String[] octets = ipAddress.split("\\.");
    for (int i = 0; i < 4; i++) {
      int octet = Integer.parseInt(octets[i]);
      if (octet < min[i] || octet > max[i]) {
        return false;
      }
    }
    if (processWithWildcard) {
      return FilenameUtils.wildcardMatch(ipAddress, filterString);
    }
    return true;
  }

  public boolean contains(IpFilter ipFilter) {
    for (int i = 0; i < 4; i++) {
      if (ipFilter.min[i] < min[i] ||
              ipFilter.max[i] > max[i]) {
        return false;
      }
    }
    return true;
  }

  /**
   * Gives the size of the bounding box, e.g. "192-193.168.*.*" gives 2*1*256*256 = 131072.
   */
  public long getCount() {
    long n = 1;
    for (int i = 0; i < 4; i++) {
      n *= max[i] - min[i] + 1;
    }
    return n;
  }

  public Set<String> getIpList(IpFilterSet exclusions) {
    // Wrapping the raw pattern again lets isValid reapply the glob test, which the numeric loop
    // below ignores.
    IpFilterSet ipFilter = new IpFilterSet(filterString);
    Set<String> ipList = new HashSet<>();
    for (int a = min[0]; a <= max[0]; a++) {
      for (int b = min[1]; b <= max[1]; b++) {
        for (int c = min[2]; c <= max[2]; c++) {
          for (int d = min[3]; d <= max[3]; d++) {
            String ip = a + "." + b + "." + c + "." + d;
            if (isValid(ip, exclusions, ipFilter)) {
              ipList.add(ip);
            }
          }
        }
      }
    }
    return ipList;
  }

  public static boolean isValid(String ip, IpFilterSet exclusions, IpFilterSet ipFilter) {
    return !exclusions.matches(ip) && !networkExclusions.matches(ip) && ipFilter.matches(ip);
  }

  public Set<String> getIpList() {
    return getIpList(IpFilterSet.EMPTY_FILTER_SET);
  }

  @Override
  public String toString() {
    return filterString;
  }

  /**
   * Equality and hash use only the bounds, so "10.*.*.*" equals "10.0-255.0-255.0-255" even though
   * the text differs.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    IpFilter ipFilter = (IpFilter) o;

    if (!Arrays.equals(max, ipFilter.max)) return false;
    if (!Arrays.equals(min, ipFilter.min)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = Arrays.hashCode(min);
    result = 31 * result + Arrays.hashCode(max);
    return result;
  }

}
