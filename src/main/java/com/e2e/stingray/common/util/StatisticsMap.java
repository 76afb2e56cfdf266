/*
 * Keeps a running DescriptiveStatistics per string id, creating it when the first value for that
 * id arrives. A read-write lock guards the map: lookups take the read lock, and creation rechecks
 * under the write lock so two threads adding a first value share one instance.
 */
package com.e2e.stingray.common.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;
import org.apache.commons.math.stat.descriptive.SynchronizedDescriptiveStatistics;

public class StatisticsMap {
  private final ReadWriteLock lock = new ReentrantReadWriteLock();
  private final Map<String, DescriptiveStatistics> statsById;
  private final int windowSize;
  
  public StatisticsMap(int windowSize) {
    this.statsById = new HashMap<>(16, 0.75f);
    this.windowSize=windowSize;
  }
  
  public StatisticsMap() {
    // A window of -1 keeps every value added.
    this(-1);   
  }
  
  public int getWindowSize() {
    return windowSize;
  }
  
  public void addValue(String id, double value) {
    DescriptiveStatistics stats = getStats(id);
    
    if (stats == null) {
      lock.writeLock().lock();
      try {
        // Rechecked under the write lock because another thread may have created the entry after
        // the first lookup.
        stats = getStats(id);
        if (stats == null) {
          stats = new SynchronizedDescriptiveStatistics(this.windowSize);
          statsById.put(id, stats);
        }
      } finally {
        lock.writeLock().unlock();
      }
    }
    
    // Added outside the map lock; the synchronized statistics object serializes its own updates.
    stats.addValue(value);
  }
  
  public DescriptiveStatistics getStats(String id) {
    lock.readLock().lock();
    try {
      return statsById.get(id);
    } finally {
      lock.readLock().unlock();
    }
  }
  
  public double getMean(String id) {
    DescriptiveStatistics stats = getStats(id);
    
    // NaN when no value has ever been added for the id.
    return (stats == null) ? Double.NaN : stats.getMean();
  }
 
}
