/*
 * Checks that deleteFiles(folder, glob, days) removes only regular files directly in the folder
 * that match the glob and are older than the given number of days. The temp tree covers each kept
 * case: a directory whose name matches, a recent matching file, an old non-matching file and an
 * old match inside a subfolder.
 */
package com.e2e.stingray.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilsTest {

  @Test
  void deletesOnlyOldMatchingRegularFilesInTheFolder(@TempDir Path dir) throws Exception {
    // Ten days back, which is past the five-day limit used below.
    long old = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(10);
    // A directory named like a match, so the test shows that directories are never deleted even
    // when old.
    Files.createDirectories(dir.resolve("archive.log"));
    Files.createDirectories(dir.resolve("sub"));
    for (String name : new String[] {"old.log", "new.log", "old.txt", "sub/old.log"}) {
      File file = Files.createFile(dir.resolve(name)).toFile();
      if (name.contains("old")) {
        file.setLastModified(old);
      }
    }
    dir.resolve("archive.log").toFile().setLastModified(old);

    FileUtils.deleteFiles(dir.toString(), "*.log", 5);
    assertEquals(new TreeSet<>(Arrays.asList("archive.log", "new.log", "old.txt", "sub")), new TreeSet<>(Arrays.asList(dir.toFile().list())));
    // sub/old.log survives, so the search does not descend into subfolders.
    assertEquals(1, dir.resolve("sub").toFile().list().length);
    // A folder that does not exist must return without throwing, or the test fails.
    FileUtils.deleteFiles(dir.resolve("missing").toString(), "*", 0);
  }
}
