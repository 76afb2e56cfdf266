package com.e2e.stingray.common.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The purpose of this class is to provide a way to calculate the rate of a metric when only the
 * count of the metric and its timestamp at intervals is known. The rate can be obtained e.g. to get
 * the events/second, but it could also be used to get the bytes/second or even something like
 * threads/second; any domain where time is a factor.
 *
 * The class keeps a count of the previously reported value and their corresponding timestamp.
 * When a new value is received and non-zero delta time has elapsed, the rate is calculated using
 * the {@link #calculateRateForWrappingIntCounter} formula. Otherwise the rate is assumed to be
 * zero.
 *
 * Assumptions:
 * - There is only one rate at any given time for a given series name
 * - The same rate calculator can be used for all series/counters
 * - Each different series is uniquely identified by a unique name
 * - Counters are 32-bit and can wrap
 * - Counters can only increase monotonically
 * - The name of the series should correspond to events of the same type, ie. the same units,
 *   otherwise it doesn't make much sense
 * 
 *
 */
public class RateCalculator {

  /**
   * 2^32 = 4294967296, added to the current value when the counter wraps.
   */
  private static final long WRAP32COUNTER = (long) Math.pow(2, 32); // 32-bit counter
  private static final int DEFAULT_INITIAL_SIZE = 1024;
  private final ReadWriteLock valuesMapLock = new ReentrantReadWriteLock();
  private final Map<String, ValueWithTime> valuesMap;

  /**
   * With a capacity of 1024 and a load factor of 0.75, the map holds 768 series before it resizes.
   */
  public  RateCalculator() {
    // Create our own values map with a larger initial size and the default load factor of 0.75
    valuesMap = new HashMap<String, ValueWithTime>(DEFAULT_INITIAL_SIZE, 0.75f);
  }

  /**
   * Get rate (per second) of the counter value that is identified by the given series name, where
   * the calculation is based on the previously reported value and time for the given series, the
   * currently reported value and the given time. A rate of 0 is returned if the time difference is
   * 0 between counter values.
   * 
   * This method can be called before the previous value and time are available for the series
   * specified. If that's the case, then this method will return a null computed rate and will save
   * the given value and timestamp for the series, for use in a later call to this method.
   * 
   * @param seriesName the name of the series for which to compute the rate
   * @param currentValue the current counter value at the given time
   * @param currentTimeInMillis the time (in milliseconds) when the given current value was
   *          reported
   * @return the rate of the counter value as a valid Double or null if no rate value can be
   *         determined
   * @throws IllegalArgumentException if the series name is null or the time at which the rate value
   *           was reported is less than the previously reported time for the given series
   */
  public Double getRate(String seriesName, double currentValue, long currentTimeInMillis) {
    if (seriesName == null) {
      throw new IllegalArgumentException("Cannot determine rate as series name is null");
    }

    // The first call for a series only stores the sample and returns null.
    ValueWithTime prevValue = getPreviousValue(seriesName, currentValue, currentTimeInMillis);
    if (prevValue == null) {
      return null;
    }

    double rate;
    long prevTimeInMillis = prevValue.time;
    // Time going backwards throws before the stored sample is touched, so the earlier sample
    // remains the baseline.
    if (currentTimeInMillis < prevTimeInMillis) {
      throw new IllegalArgumentException(
          "Invalid current time reported, time at which rate value was reported ("
              + currentTimeInMillis + ") for series " + seriesName
              + " cannot be less than the previously reported time (" + prevTimeInMillis + ")");
    }

    // Make sure that the times between the current counter value and the previous value are
    // different before calculating the rate
    if (currentTimeInMillis != prevTimeInMillis) {
      // Example: 100 at t=0 and 600 at t=2000 gives (600-100)*1000/2000 = 250 per second.
      rate = calculateRateForWrappingIntCounter(currentValue, prevValue.value,
          currentTimeInMillis - prevTimeInMillis);
      // The baseline advances only when time has moved. A repeated timestamp returns 0 and keeps
      // the older sample, so the next rate spans the whole interval.
      prevValue.value = currentValue;
      prevValue.time = currentTimeInMillis;
    } else {
      // The time hasn't changed between last value so the rate is zero
      rate = 0.0d;
    }

    // A NaN or infinite result, for example from a NaN input value, is reported as null.
    return validateMetric(rate);
  }

  /**
   * Gets the difference between the counter's current value and it's last retrieved value.
   * 
   * This method can be called before the previous value and time are available for the series
   * specified. If that's the case, then this method will return a null computed rate and will save
   * the given value and timestamp for the series, for use in a later call to this method.
   * 
   * Also, if the current value has wrapped based on the previous value, a null diff will be
   * returned.
   * 
   * @param seriesName the name of the series of this counter value
   * @param currentValue the current counter value at the given time
   * @param currentTimeInMillis the time (in milliseconds) when the given current value was
   *          reported
   * @return the difference between this counter's current value and it's last retrieved value or
   *         null if no value can be determined
   * @throws IllegalArgumentException if the series name is null
   */
  public Double getDiff(String seriesName, double currentValue, long currentTimeInMillis) {
    if (seriesName == null) {
      throw new IllegalArgumentException("Cannot determine rate as series name is null");
    }

    // Unlike getRate, an earlier timestamp is not rejected here. It is diffed and becomes the new
    // baseline.
    ValueWithTime prevValue = getPreviousValue(seriesName, currentValue, currentTimeInMillis);
    if (prevValue == null) {
      return null;
    }

    Double diff;
    long prevTimeInMillis = prevValue.time;

    // Make sure that the times between the current counter value and the previous value are
    // different before calculating the diff
    if (currentTimeInMillis != prevTimeInMillis) {
      // If value has wrapped or decreased, diff should be null otherwise calculate it's difference
      diff = prevValue.value <= currentValue ? Double.valueOf(currentValue - prevValue.value) : null;
      // The baseline is replaced even when diff is null, so after a wrap the next diff is measured
      // from the wrapped value.
      prevValue.value = currentValue;
      prevValue.time = currentTimeInMillis;
    } else {
      // The time hasn't changed between last value so the diff is zero
      diff = 0.0;
    }

    return validateMetric(diff);
  }

  /**
   * Gets the previous value with it's corresponding time stamp based on the current counter value
   * and current time passed in. A null value will occur if the previous value is unavailable, in
   * which case the current value and time will be saved as the previous value.
   * 
   * @param seriesName the name of the series of the counter value to retrieve
   * @param currentValue the current counter value at the given time, used to save as a previous
   *          value if one is not available
   * @param currentTimeInMillis the time (in milliseconds) when the given current value was
   *          reported, used to save as a previous value if one isn't available
   * @return the previous with it's time stamp or null if not available
   */
  private ValueWithTime getPreviousValue(String seriesName, double currentValue,
      long currentTimeInMillis) {

    // First we try with a read lock since in most cases, we're not expecting to create new entries
    ValueWithTime prevValue = getValueWithReadLock(seriesName);
    // Another thread may insert between releasing the read lock and taking the write lock. The
    // re-check on the next lookup makes only the first caller store the sample, and later callers
    // receive that entry.
    if (prevValue == null) {
      // We couldn't find an existing entry for the given series name, now do the actual work with a
      // write lock
      valuesMapLock.writeLock().lock();
      try {
        prevValue = valuesMap.get(seriesName);
        if (prevValue == null) {
          // Initialize the previous value and time but do not compute the rate
          // since there are no previous values
          valuesMap.put(seriesName, new ValueWithTime(currentValue, currentTimeInMillis));

          // Null signals "first sample", and both public callers pass it straight through as null.
          return null;
        }
      } finally {
        valuesMapLock.writeLock().unlock();
      }
    }

    return prevValue;
  }

  private Double validateMetric(Double value) {

    // A null diff from a wrapped counter also ends up as null here.
    return (value == null || value.isNaN() || value.isInfinite()) ? null : value;
  }

  private ValueWithTime getValueWithReadLock(String seriesName) {

    valuesMapLock.readLock().lock();
    try {
      return valuesMap.get(seriesName);
    } finally {
      valuesMapLock.readLock().unlock();
    }
  }

  /**
   * Calculate the rate of a 32-bit counter value, that is, a counter that increases monotonically
   * up to the maximum 32-bit unsigned int window and then wraps around back to 0. If no value is
   * added to the counter for a period of time that is greater than the time it takes for a counter
   * to wrap, then the rate calculation could be flawed. For instance, if the counter wrapped 5
   * times during the period of time that no value was added to it before the current value was
   * attempted to be added, then this calculation will consider the counter to have wrapped only 1
   * additional time.
   * 
   * @param currentValue the current counter value
   * @param previousValue the previous counter value
   * @param timeDiffInMillis the difference in time (in milliseconds) between the current and
   *          previous counter values
   * @return the rate of the counter from its previous value to its current value, or 0 if the
   *         timestamp difference is 0
   */
  private Double calculateRateForWrappingIntCounter(double currentValue, double previousValue,
      long timeDiffInMillis) {
    // A current value below the previous one means the counter has wrapped
    if (previousValue > currentValue) {
      // Example: a previous value of 4294967000 and a current value of 200 count as 200 +
      // 4294967296 - 4294967000 = 496. More than one wrap between samples is not detected.
      currentValue += WRAP32COUNTER;
    }
    // Multiplying by 1000 converts the per-millisecond difference into a per-second rate.
    return timeDiffInMillis == 0 ? 0.0d
        : ((currentValue - previousValue) * 1000.0d / timeDiffInMillis);
  }

  /**
   * Inner static class to encapsulate a value and time pair.
   */
  private static class ValueWithTime {
    /**
     * These fields are mutable so the map entry is updated in place rather than re-inserted.
     */
    private double value;
    private long time;

    /**
     * The initial value and time stamp.
     * 
     * @param value value to initialize
     * @param time time to initialize
     */
    ValueWithTime(double value, long time) {
      this.value = value;
      this.time = time;
    }
  }
}
