/*
 * Builds perf4j stop watches that all log through this class's slf4j logger, optionally with a
 * message and a log level.
 */
package com.e2e.stingray.common.util;

import org.perf4j.StopWatch;
import org.perf4j.slf4j.Slf4JStopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple utility class to build various types of stop watch objects
 */
public class StopWatchFactory {
  
  /**
   * Shared by every stop watch made here, so timing output appears under this class's logger name
   * whatever the caller.
   */
  private static final Logger logger = LoggerFactory.getLogger(StopWatchFactory.class);

  public static StopWatch createStopWatch(String tag) {
    return new Slf4JStopWatch(tag, logger);
  }

  public static StopWatch createStopWatch(String tag, int level) {
    return new Slf4JStopWatch(tag, logger, level);
  }

  public static StopWatch createStopWatch(String tag, String message) {
    return new Slf4JStopWatch(tag, message, logger);
  }

  public static StopWatch createStopWatch(String tag, String message, int level) {
    return new Slf4JStopWatch(tag, message, logger, level);
  }
}
