/*
 * Checks how IP filter patterns expand: ranges such as 1-2, open-ended ranges, * and the one-digit
 * wildcard ?. It also checks their counts and containment, and which addresses getIpList leaves
 * out.
 */
package com.e2e.stingray.common.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e2e.stingray.common.util.CSVUtil;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

class IpFilterSetTest {

  @Test
  void rangeAndWildcardExpandToAddressListWithExclusions() {
    IpFilterSet set = CSVUtil.toIpFilterSet("10.1.1-2.254-255,192.168.7.1?");
    assertTrue(set.matches("192.168.7.12"));
    assertFalse(set.matches("192.168.7.2"));
    assertFalse(set.matches("10.1.3.254"));
    assertEquals(new HashSet<>(Arrays.asList("10.1.1.254", "10.1.1.255", "10.1.2.254", "10.1.2.255",
        "192.168.7.10", "192.168.7.11", "192.168.7.12", "192.168.7.13", "192.168.7.14",
        "192.168.7.16", "192.168.7.17", "192.168.7.18", "192.168.7.19")), set.getIpList("192.168.7.15", " "));
  }

  @Test
  void boundsGiveContainsAndCount() {
    IpFilter network = new IpFilter("10.*.*.*");
    IpFilter hosts = new IpFilter("10.1.1-2.254-255");
    assertTrue(network.contains(hosts));
    assertFalse(hosts.contains(network));
    assertEquals(4, hosts.getCount());
    // 2 * 256 * 256 = 131072.
    assertEquals(131072, new IpFilter("192-193.168.*.*").getCount());
    // 0-300 compares equal to *, so the range is held to 0 through 255.
    assertEquals(new IpFilter("10.0.0-300.1"), new IpFilter("10.0.*.1"));
    // An open start runs from 0, giving 0 to 115, or 116 addresses. An open end runs to 255,
    // giving 250 to 255, or 6 addresses.
    assertEquals(116, new IpFilter("172.21.0.-115").getCount());
    assertEquals(6, new IpFilter("172.21.0.250-").getCount());
  }

  @Test
  void networkAndBroadcastAddressesAreNeverListed() {
    IpFilterSet set = new IpFilterSet("10.255.255.254-255", "11.0.0.0-1", "172.16.255.254-255", "172.16.0.0-1",
        "192.168.1.0-1", "192.168.1.254-255", "0.0.0.1", "224.0.0.1");
    assertEquals(new HashSet<>(Arrays.asList("10.255.255.254", "11.0.0.1", "172.16.255.254", "172.16.0.1",
        "192.168.1.1", "192.168.1.254")), set.getIpList());
  }

  @Test
  void blankCsvGivesTheEmptySet() {
    assertSame(IpFilterSet.EMPTY_FILTER_SET, CSVUtil.toIpFilterSet(" "));
    // The empty field between the two commas adds no filter.
    assertEquals(2, CSVUtil.toIpFilterSet("10.0.0.1,,10.0.0.2").size());
    assertTrue(IpFilterSet.EMPTY_FILTER_SET.getIpList().isEmpty());
  }
}
