/*
 * Checks NetStats counters. Outstanding hosts is the total minus each counted outcome and can go
 * below zero, and the percentage is a whole number that is 100 when the total is 0.
 */
package com.e2e.stingray.common.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NetStatsTest {

  @Test
  void countsOutstandingHostsAndPercentComplete() {
    NetStats stats = new NetStats("discovery", 3);
    stats.incHostsResponded();
    assertEquals(2, stats.getOutstandingHosts());
    // 1 of 3 is 33.33..., reported as 33.0.
    assertEquals(33.0, stats.getPercentComplete());
    stats.incHostsTimedOut();
    stats.incHostsThrewException();
    assertEquals(0, stats.getOutstandingHosts());
    assertEquals(100.0, stats.getPercentComplete());
    assertEquals(2, stats.incHostsSkipped(2));
    assertEquals(-2, stats.getOutstandingHosts());
    assertEquals(100.0, new NetStats("empty", 0).getPercentComplete());
  }
}
