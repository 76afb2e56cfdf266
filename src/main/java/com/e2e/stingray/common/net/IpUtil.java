package com.e2e.stingray.common.net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Locale;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IpUtil {

  private static final Logger logger = LoggerFactory.getLogger(IpUtil.class);

  private IpUtil() {
    // Class should not be instantiated
  }

  public static String getHostname(long ip) {
    return getHostname(ipToStr(ip));
  }

  public static String getHostname(String ipAddress) {
    final String prefix = "getHostname - [" + ipAddress + "] - ";
    // Loopback-style input is returned without a lookup.
    if (ipAddress.startsWith("127")) {
      return ipAddress;
    }
    String hostname = ipAddress;
    try {
      // getHostName returns the literal address text when the reverse lookup finds no name.
      // getResolvedIp relies on this to tell failure apart.
      final String name = InetAddress.getAllByName(ipAddress)[0].getHostName();
      logger.debug("{}resolved hostname [{}]", prefix, name);
      hostname = name;
    } catch (UnknownHostException e) {
      logger.debug("{} - unknown host: {}", prefix, e);
    }
    return hostname;
  }

  /**
   * Returns the first address whose reverse lookup yields a name, or ipAddress if none does. Each
   * entry may block on a DNS lookup.
   */
  public static String getResolvedIp(String ipAddress, Collection<String> ipList) {
    String resolvedIp = ipAddress;
    for (String ip : ipList) {
      final String hostname = getHostname(ip);
      if (hostname != null && !hostname.equals("") && !hostname.equals(ip)) { //resolved hostname found: done
        resolvedIp = ip;
        break;
      }
    }
    return resolvedIp;
  }

  public static String getNetworkSegment(String ipAddress, String netmask) {
    long ip = IpUtil.strToIp(ipAddress);
    long mask = IpUtil.strToIp(netmask);
    return ipToStr(ip & mask);
  }

  public static long strToIp(String s) {
    long ipAddress = 0;
    try {
      byte[] bytes = InetAddress.getByName(s).getAddress();
      for (int i = 3; i >= 0; i--) {
        ipAddress += (bytes[i] & 0xFFL) << ((3 - i) * 8);
      }
    } catch (UnknownHostException e) {
      logger.debug("error converting string [" + s + "] to IP address", e);
    }
    return ipAddress;
  }

  /**
   * Only the low 32 bits of ip are used.
   */
  public static String ipToStr(long ip) {
    String ipAddress = "0.0.0.0";
    byte[] bytes = new byte[4];
    for (int i = 3; i >= 0; i--) {
      bytes[i] = (byte) ((ip >> ((3 - i) * 8)) & 0xFFL);
    }
    try {
      ipAddress = InetAddress.getByAddress(bytes).getHostAddress();
    } catch (UnknownHostException e) {
      logger.debug("error converting IP address [" + ip + "] to string", e);
    }
    return ipAddress;
  }

  /**
   * Calculate netmask from number of bits in address prefix
   *
   * @param maskLength the number of bits in the network prefix for the netmask
   * @return the netmask corresponding to the number of bits
   */
  public static String calcNetmask(int maskLength) {
    // The arithmetic shift fills with ones from the top. Example: a length of 24 leaves 0xFFFFFF00
    // in the low 32 bits, which is 255.255.255.0. A length of 0 gives 0.0.0.0.
    return ipToStr(0xFFFFFFFF00000000L >> maskLength & 0xFFFFFFFFL);
  }

  /**
   * Get the default netmask for a given IP address.
   * This is the classful network mask derived from the first octet of the IP address.
   *
   * @param ipAddress the IP address to get a network mask for
   * @return the network mask corresponding to the IP address class:
   * 255.0.0.0 for class A, 255.255.0.0 for class B, 255.255.255.0 for class C, and 0.0.0.0 for any other class.
   */
  public static String getDefaultNetmask(String ipAddress) {
    final int i = Integer.parseInt("0" + ipAddress.split("\\.")[0]);
    if (i >= 1 && i <= 126) {
      return "255.0.0.0";    // 255.0.0.0 / 8-bit (Class A)
    } else if (i >= 128 && i <= 191) {
      return "255.255.0.0";  // 255.255.0.0 / 16-bit (Class B)
    } else if (i >= 192 && i <= 223) {
      return "255.255.255.0";  // 255.255.255.0 / 24-bit (Class C)
    } else { // anything else
      return "0.0.0.0";
    }
  }

  /**
   * Calculate the number of 1-bits in a netmask
   *
   * @param mask network mask to calculate the number of bits for
   * @return number of bits in the netmask
   */
  public static int getMaskLength(final long mask) {
    // Shifts the 32-bit mask into the high half and counts shifts until no bit at or above 31
    // remains. This counts from the lowest set bit upward, so it equals the 1-bit count only for
    // contiguous masks. Example: 0xFFFFFF00 gives 24, and 0 gives 0.
    long testmask = mask << 32;
    int i;
    for (i = 0; (testmask & ~0x7FFFFFFFL) != 0; i++) {
      testmask = (testmask << 1L);
    }
    return i;
  }

  public static String oidToHexString(String snmpOid, int startIdx, int endIdx) {
    String[] decString = snmpOid.split("\\.");
    String hexString = "";
    for (int i = startIdx; i <= endIdx; i++) {
      String s = Integer.toHexString(Integer.parseInt(decString[i]))
              .toUpperCase(Locale.getDefault());
      hexString += "00".substring(s.length()) + s;
    }
    return hexString;
  }

  /**
   * Only a lowercase "0x" is stripped. Any length other than eight gives "". Example: "0A000001"
   * gives 10.0.0.1.
   */
  public static String hexToIp(String hexString) {
    // remove preceding 0x if present.
    if (hexString.startsWith("0x")) {
      hexString = hexString.substring(2);
    }
    if (hexString.length() == 8) {
      return (Integer.valueOf(hexString.substring(0, 2), 16).toString() +
              "." + Integer.valueOf(hexString.substring(2, 4), 16).toString() +
              "." + Integer.valueOf(hexString.substring(4, 6), 16).toString() +
              "." + Integer.valueOf(hexString.substring(6, 8), 16).toString());
    } else {
      return "";
    }
  }

  /**
   * Each octet must be 0-255 and the whole string must match. Leading zeros such as "010" are
   * accepted.
   */
  private static final Pattern ipAddressP = Pattern.compile
          ("(((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?))");

  public static boolean isValidIPAddress(String ipAddress) {
    return ipAddress != null && ipAddressP.matcher(ipAddress).matches();
  }

  /**
   * Accepts 12 bare hex digits, or six groups split by ':', '.' or '-'. Single-digit groups are
   * zero-padded. Example: "0:1a:2b:3c:4d:5e" gives "001A2B3C4D5E". Other shapes give "".
   */
  public static String parseMacAddress(String macAddress) {
    if (macAddress.toLowerCase(Locale.getDefault()).startsWith("0x")) {
      macAddress = macAddress.substring(2);
    }
    String[] parsedMac = macAddress.split("[:.-]");
    if ((parsedMac.length == 1) && (parsedMac[0].length() == 12)) {
      return parsedMac[0].toUpperCase(Locale.getDefault());
    } else if (parsedMac.length == 6) {
      final StringBuilder sb = new StringBuilder();
      for (int i = 0; i < 6; i++) {
        sb.append(("00".substring(parsedMac[i].length()) + parsedMac[i]).toUpperCase(Locale.getDefault()));
      }
      return sb.toString();
    } else {
      return "";
    }
  }

  public static boolean isLocalAddress(String ipAddress) {
    return isLocalAddress(ipAddress, null);
  }

  /**
   * Test whether an IP address is local, either reserved or on the local machine
   *
   * @param serviceIP IP address to test
   * @param nodeIP    optional IP address of local node to test against
   * @return <code>true</code> is the IP is local or reserved (such as 127.0.0.0/8)
   */
  public static boolean isLocalAddress(String serviceIP, String nodeIP) {
    boolean isLocal = false;
    if (serviceIP.startsWith("127.") || serviceIP.equals("0.0.0.0") ||
            nodeIP != null && nodeIP.equals(serviceIP)) {
      isLocal = true;
    }
    return isLocal;
  }

  /**
   * Unlike IpFilter, range ends are used as given. The result is a long, so *.*.*.* gives
   * 4294967296.
   */
  public static long getIpFilterSize(String ipFilter) {
    int[] min = {0, 0, 0, 0};
    int[] max = {255, 255, 255, 255};
    String[] octets = ipFilter.split("\\.");
    for (int i = 0; i < 4; i++) {
      if (octets[i].indexOf('-') >= 0) {
        String[] s = octets[i].split("-");

        min[i] = Integer.parseInt(s[0]);
        max[i] = Integer.parseInt(s[1]);
      } else if (octets[i].indexOf('*') >= 0) {
        // Wildcard octet keeps the full 0-255 range
      } else {
        min[i] = max[i] = Integer.parseInt(octets[i]);
      }
    }

    long result = 1;
    for (int i = 0; i < 4; i++) {
      result *= (max[i] - min[i]) + 1;
    }
    return result;
  }

  /**
   * Unresolvable input is logged as an error and gives 0.
   */
  public static long ipToLong(String ipAddress) {
    long result = 0;
    try {
      byte[] bytes = InetAddress.getByName(ipAddress).getAddress();
      long octet1 = bytes[0] & 0xFF;
      octet1 <<= 24;
      long octet2 = bytes[1] & 0xFF;
      octet2 <<= 16;
      long octet3 = bytes[2] & 0xFF;
      octet3 <<= 8;
      long octet4 = bytes[3] & 0xFF;
      result = octet1 | octet2 | octet3 | octet4;
    } catch (Exception e) {
      logger.error("Error parsing ipAddress " + ipAddress, e);
    }
    return result;
  }

  public static String longAsIp(long ip) {
    final StringBuilder sb = new StringBuilder(15);

    for (int shift = 24; shift > 0; shift -= 8) {
      // process 3 bytes, from left to right
      sb.append((ip >>> shift) & 0xff);
      sb.append('.');
    }
    sb.append(ip & 0xff);

    return sb.toString();
  }

}
