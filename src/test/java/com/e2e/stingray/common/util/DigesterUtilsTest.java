/*
 * Checks that DigesterUtils loads Digester rules from a class-path resource and parses XML with
 * them into a list of Device objects, with an EnumConverter turning kind attributes into Kind
 * constants. It also checks the results for a missing input file, a missing rules resource, and
 * converter and class lists of different lengths.
 */
package com.e2e.stingray.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DigesterUtilsTest {

  public enum Kind { ROUTER, SWITCH }

  /**
   * Public, with public setters, so that Digester can create it and set its properties from the
   * attributes.
   */
  public static class Device {
    private String name;
    private Kind kind;

    public void setName(String name) {
      this.name = name;
    }

    public void setKind(Kind kind) {
      this.kind = kind;
    }

    @Override
    public String toString() {
      return name + ":" + kind;
    }
  }

  @Test
  void rulesFromClassPathParseFileWithEnumsConverted(@TempDir Path dir) throws Exception {
    Path file = dir.resolve("devices.xml");
    Files.write(file, "<devices><device name='r1' kind='router'/><device name='s1' kind='Switch'/></devices>"
        .getBytes(StandardCharsets.UTF_8));
    Digester digester = DigesterUtils.loadRulesFromFileInClassPath("digester-rules.xml",
        Collections.singletonList(new EnumConverter<Kind>()), Collections.singletonList(Kind.class));

    List<?> devices = (List<?>) DigesterUtils.parseFile(digester, file.toString());
    // router and Switch both map to the upper-case constants, so the conversion ignores case.
    assertEquals("[r1:ROUTER, s1:SWITCH]", devices.toString());
  }

  @Test
  void missingFilesAndUnpairedConverters() {
    // This overload takes one converter and its class directly rather than as lists.
    Digester digester = DigesterUtils.loadRulesFromFileInClassPath("digester-rules.xml", new EnumConverter<Kind>(), Kind.class);
    // A missing input file gives null rather than an exception.
    assertNull(DigesterUtils.parseFile(digester, "no-such-file.xml"));
    assertThrows(IllegalStateException.class, () -> DigesterUtils.loadRulesFromFileInClassPath("no-such-rules.xml"));
    assertThrows(IllegalArgumentException.class, () -> DigesterUtils.loadRulesFromFileInClassPath("digester-rules.xml",
        Collections.emptyList(), Collections.singletonList(Kind.class)));
  }
}
