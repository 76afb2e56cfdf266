/*
 * Checks RateCalculator, which keeps the previous sample per key and returns either the change per
 * second (getRate) or the plain change (getDiff). The first sample for a key gives null. The tests
 * also cover a repeated timestamp, time going backwards, a 32-bit counter wrapping and NaN input.
 */
package com.e2e.stingray.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class RateCalculatorTest {

  @Test
  void ratesPerSecondAndDiffs() {
    RateCalculator calculator = new RateCalculator();
    assertNull(calculator.getRate("in", 100, 0));
    // (600 - 100) / (2000 ms - 0 ms = 2 s) = 250 per second.
    assertEquals(250.0, calculator.getRate("in", 600, 2000));
    // Same timestamp as before, so 0.0 is returned and the stored sample is not replaced.
    assertEquals(0.0, calculator.getRate("in", 900, 2000));
    // (900 - 600) / 2 s = 150, measured from the sample at 2000 kept by the previous call.
    assertEquals(150.0, calculator.getRate("in", 900, 4000));

    assertNull(calculator.getDiff("out", 10, 0));
    assertEquals(40.0, calculator.getDiff("out", 50, 1000));
    assertEquals(0.0, calculator.getDiff("out", 70, 1000));
  }

  @Test
  void wrapsAndRejectsTimeGoingBackwards() {
    RateCalculator calculator = new RateCalculator();
    calculator.getRate("in", 4294967000.0, 0);
    // The counter wrapped at 2^32: 4294967296 - 4294967000 + 200 = 496 over 1 s.
    assertEquals(496.0, calculator.getRate("in", 200, 1000));
    assertThrows(IllegalArgumentException.class, () -> calculator.getRate("in", 300, 500));
    // (300 - 200) / 1 s = 100, so the rejected sample at 500 did not change the baseline.
    assertEquals(100.0, calculator.getRate("in", 300, 2000));
    assertThrows(IllegalArgumentException.class, () -> calculator.getRate(null, 1, 1));

    calculator.getDiff("out", 4294967000.0, 0);
    // getDiff gives null on a wrap instead of a wrapped difference.
    assertNull(calculator.getDiff("out", 200, 1000));
    // 300 - 200 = 100, so the wrapped sample still became the new baseline.
    assertEquals(100.0, calculator.getDiff("out", 300, 2000));
    assertNull(calculator.getRate("nan", 0, 0));
    assertNull(calculator.getRate("nan", Double.NaN, 1000));
  }
}
