/*
 * Tracks progress of an operation over a fixed number of hosts by counting four outcomes:
 * responded, timed out, threw an exception and skipped. Each increment first stamps the current
 * time, so getStatusLastChangedTime shows when progress last moved. Done, outstanding and percent
 * complete are worked out from the four counters on each call.
 */
package com.e2e.stingray.common.net;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.math.util.MathUtils;

public class NetStats {

  /**
   * The counters are atomic so that worker threads can record outcomes concurrently without
   * locking.
   */
  private final AtomicInteger hostsResponded;
  private final AtomicInteger hostsTimedOut;
  private final AtomicInteger hostsThrewException;
  private final AtomicInteger hostsSkipped;

  private final int totalHosts;
  private final String operationType;

  private long statusLastChangedTime;

  public NetStats(String operationType, int totalHosts) {
    this.operationType = operationType;
    this.totalHosts = totalHosts;
    hostsResponded = new AtomicInteger();
    hostsTimedOut = new AtomicInteger();
    hostsThrewException = new AtomicInteger();
    hostsSkipped = new AtomicInteger();
    // Stamps the creation time so the last-changed time is set before any host finishes.
    refreshStatus();
  }

  public int incHostsResponded() {
    return incrementCounter(hostsResponded);
  }

  public int incHostsSkipped() {
    return incrementCounter(hostsSkipped);
  }

  public int incHostsThrewException() {
    return incrementCounter(hostsThrewException);
  }

  public int incHostsTimedOut() {
    return incrementCounter(hostsTimedOut);
  }

  public int incHostsSkipped(int i) {
    return incrementCounter(hostsSkipped, i);
  }

  public int getHostsSkipped() {
    return hostsSkipped.intValue();
  }

  /**
   * Sums four separate reads, so the total is not taken atomically across all counters.
   */
  public int getHostsDone() {
    return hostsResponded.get() +
            hostsSkipped.get() +
            hostsThrewException.get() +
            hostsTimedOut.get()
    ;
  }

  /**
   * Nothing clamps this, so if outcomes are counted beyond totalHosts the result goes negative.
   */
  public int getOutstandingHosts() {
    return getTotalHosts() - getHostsDone();
  }

  public int getHostsResponded() {
    return hostsResponded.intValue();
  }

  private int incrementCounter(AtomicInteger integer) {
    refreshStatus();
    return integer.incrementAndGet();
  }

  /**
   * Adds a whole batch at once, e.g. with 3 already skipped, i = 5 returns 8.
   */
  private int incrementCounter(AtomicInteger integer, int i) {
    refreshStatus();
    return integer.updateAndGet(n -> n + i);
  }

  public void refreshStatus() {
    statusLastChangedTime = System.currentTimeMillis();
  }

  public long getStatusLastChangedTime() {
    return statusLastChangedTime;
  }

  public int getHostsTimedOut() {
    return hostsTimedOut.intValue();
  }

  public int getHostsThrewException() {
    return hostsThrewException.intValue();
  }

  public int getTotalHosts() {
    return totalHosts;
  }

  /**
   * A zero or negative total reports 100; otherwise, e.g., 37 done of 120 gives 30.83, which
   * rounds to 31.0.
   */
  public double getPercentComplete() {
    return (getTotalHosts() <= 0) ? 100.0 : MathUtils.round((getHostsDone() * 100.0) / getTotalHosts(), 0);
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("NetStats[");
    sb.append("operationType=").append(operationType);
    sb.append(", statusLastChangedTime=").append(statusLastChangedTime);
    sb.append(", totalHosts=").append(totalHosts);
    sb.append(", hostsDone=").append(getHostsDone());
    sb.append(", hostsResponded=").append(hostsResponded);
    sb.append(", hostsSkipped=").append(hostsSkipped);
    sb.append(", hostsThrewException=").append(hostsThrewException);
    sb.append(", hostsTimedOut=").append(hostsTimedOut);
    sb.append(']');
    return sb.toString();
  }
}
