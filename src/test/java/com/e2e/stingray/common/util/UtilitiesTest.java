/*
 * Covers the smaller helpers: GPS degree conversion, ObjectPool, StatisticsMap windows and
 * threads, StopWatchFactory logging, StringUtil and ConstructorUtils. Each test is independent.
 * The logging test temporarily attaches a capturing appender to the logback logger.
 */
package com.e2e.stingray.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

class UtilitiesTest {

  @Test
  void gpsDegreesMinutesSecondsToDecimal() {
    // 75415 is read as 7°54'15": 7 + 54/60 + 15/3600 = 7.90417, rounded to 7.904.
    assertEquals(7.904, GpsUtil.degreesMinutesSecondsToDecimalDegreesRounded(75415));
    // 123°45'30" = 123 + 0.75 + 0.00833 = 123.758, and the sign applies to the whole value.
    assertEquals(-123.758, GpsUtil.degreesMinutesSecondsToDecimalDegreesRounded(-1234530));
    assertEquals(-7.904, GpsUtil.degreesMinutesSecondsToDecimalDegreesRounded(-7, 54, 15));
    // With no degree digits, 54'15" gives 0.904.
    assertEquals(0.904, GpsUtil.degreesMinutesSecondsToDecimalDegreesRounded(5415));
  }

  @Test
  void objectPoolKeepsOneObjectPerId() throws Exception {
    ObjectPool<AtomicInteger> pool = new ObjectPool<>(AtomicInteger::new);
    AtomicInteger first = pool.getObject("a");
    assertSame(first, pool.getObject("a"));
    assertNotSame(first, pool.getObject("b"));
  }

  @Test
  void statisticsMapGivesMeanPerIdOverTheWindow() {
    // Only the last 2 values per id are kept, so "a" averages 2 and 3 to give 2.5.
    StatisticsMap stats = new StatisticsMap(2);
    stats.addValue("a", 1);
    stats.addValue("a", 2);
    stats.addValue("a", 3);
    stats.addValue("b", 10);
    assertEquals(2.5, stats.getMean("a"));
    assertEquals(10.0, stats.getMean("b"));
    // An id with no values gives NaN, not null or an exception.
    assertTrue(Double.isNaN(stats.getMean("c")));
  }

  @Test
  void statisticsMapTakesValuesFromSeveralThreads() throws Exception {
    StatisticsMap stats = new StatisticsMap(100);
    ExecutorService pool = Executors.newFixedThreadPool(4);
    List<Future<?>> results = new ArrayList<>();
    for (int i = 0; i < 4; i++) {
      results.add(pool.submit(() -> {
        for (int j = 0; j < 50000; j++) {
          stats.addValue("a", 2);
          stats.getMean("a");
        }
      }));
    }
    for (Future<?> result : results) {
      // get rethrows any exception thrown in a worker, so a failure under contention fails the
      // test.
      result.get();
    }
    pool.shutdown();
    // 200000 adds in total, but the count stays capped at the window of 100.
    assertEquals(100, stats.getStats("a").getN());
    assertEquals(2.0, stats.getMean("a"));
  }

  @Test
  void stopWatchLogsThroughSlf4j() {
    // The cast to the logback Logger is needed to attach a ListAppender that records each event.
    Logger logger = (Logger) LoggerFactory.getLogger(StopWatchFactory.class);
    ListAppender<ILoggingEvent> appender = new ListAppender<>();
    appender.start();
    logger.addAppender(appender);
    try {
      StopWatchFactory.createStopWatch("poll", "device r1").stop();
      String message = appender.list.get(0).getFormattedMessage();
      assertTrue(message.contains("tag[poll]") && message.contains("message[device r1]"), message);
    } finally {
      // Detaching in finally keeps the appender from collecting events in other tests.
      logger.detachAppender(appender);
    }
  }

  @Test
  void stringHelpers() {
    // The first character is kept and the other 5 of the 6 are replaced with '*'.
    assertEquals("s*****", StringUtil.maskString("secret"));
    assertEquals(" ", StringUtil.maskString(" "));
    assertTrue(StringUtil.isEndOfLine('\r') && StringUtil.isEndOfLine('\n'));
    assertFalse(StringUtil.isEndOfLine('a'));
    assertTrue(StringUtil.isEndOfStream(-1));
    assertFalse(StringUtil.isEndOfStream(0));
  }

  @Test
  void constructorUtilsCreatesByClassNameOrGivesNull() {
    // The String argument is passed to the StringBuilder(String) constructor.
    assertEquals("abc", ConstructorUtils.newInstance("java.lang.StringBuilder", "abc").toString());
    assertNull(ConstructorUtils.newInstance("com.e2e.NoSuchClass"));
  }
}
