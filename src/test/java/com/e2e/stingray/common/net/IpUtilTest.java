/*
 * Checks IpUtil conversions between dotted, numeric, hex and OID forms, along with its netmask
 * helpers, MAC parsing and address checks. It includes the empty-string results for malformed
 * input.
 */
package com.e2e.stingray.common.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class IpUtilTest {

  @Test
  void convertsAddressesMasksAndMacs() {
    // 10 * 2^24 + 1 = 167772161, with the last octet in the low byte.
    assertEquals(167772161L, IpUtil.strToIp("10.0.0.1"));
    assertEquals("10.1.2.3", IpUtil.ipToStr(IpUtil.strToIp("10.1.2.3")));
    assertEquals(4294967295L, IpUtil.ipToLong("255.255.255.255"));
    assertEquals("192.168.1.254", IpUtil.longAsIp(IpUtil.ipToLong("192.168.1.254")));
    assertEquals("255.255.255.0", IpUtil.calcNetmask(24));
    assertEquals(24, IpUtil.getMaskLength(IpUtil.strToIp("255.255.255.0")));
    assertEquals("192.168.5.0", IpUtil.getNetworkSegment("192.168.5.77", "255.255.255.0"));
    assertEquals("10.0.0.1", IpUtil.hexToIp("0x0A000001"));
    // Parts 4 and 5 of the OID, 10 and 255, each become two hex digits: 0A and FF.
    assertEquals("0AFF", IpUtil.oidToHexString("1.3.6.1.10.255", 4, 5));
    // Each MAC part is padded to two digits, so 0 becomes 00.
    assertEquals("001A2B3C4D5E", IpUtil.parseMacAddress("0:1a:2b:3c:4d:5e"));
    assertEquals("001A2B3C4D5E", IpUtil.parseMacAddress("0x001a2b3c4d5e"));
    // 1-2 and * give 2 * 256 = 512, and four wildcards give 2^32.
    assertEquals(512L, IpUtil.getIpFilterSize("10.0.1-2.*"));
    assertEquals(4294967296L, IpUtil.getIpFilterSize("*.*.*.*"));
    assertEquals("127.0.0.1", IpUtil.getHostname("127.0.0.1"));
    assertEquals("00:00:00:1A:2B:3C", MacAddressUtil.macToString(0x1A2B3CL));
  }

  @Test
  void classesValidityAndLocality() {
    assertEquals("255.0.0.0", IpUtil.getDefaultNetmask("10.1.1.1"));
    assertEquals("255.255.0.0", IpUtil.getDefaultNetmask("172.16.0.1"));
    assertEquals("255.255.255.0", IpUtil.getDefaultNetmask("192.168.0.1"));
    assertEquals("0.0.0.0", IpUtil.getDefaultNetmask("127.0.0.1"));
    assertEquals("0.0.0.0", IpUtil.calcNetmask(0));
    // Leading zeros are accepted, while an octet above 255 fails.
    assertTrue(IpUtil.isValidIPAddress("010.0.0.255"));
    assertFalse(IpUtil.isValidIPAddress("256.0.0.1"));
    assertFalse(IpUtil.isValidIPAddress(null));
    // Six hex digits are too few for an address, and the result is an empty string.
    assertEquals("", IpUtil.hexToIp("0A0001"));
    assertEquals("", IpUtil.parseMacAddress("1a:2b"));
    assertTrue(IpUtil.isLocalAddress("127.0.0.5"));
    assertTrue(IpUtil.isLocalAddress("10.0.0.1", "10.0.0.1"));
    assertFalse(IpUtil.isLocalAddress("10.0.0.1"));
  }
}
