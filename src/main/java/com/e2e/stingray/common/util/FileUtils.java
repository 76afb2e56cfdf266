/*
 * Deletes files in one directory, without descending into subdirectories, whose names match a glob
 * pattern and whose last-modified time is older than a given number of days.
 */
package com.e2e.stingray.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtils {
  private static final Logger logger = LoggerFactory.getLogger(FileUtils.class);
  public static void deleteFiles(String dir, String pattern, int numDays) {
    Path p = new File(dir).toPath();
    // A missing path or a plain file returns without doing anything.
    if (!Files.isDirectory(p)) {
      return;
    }
    
    PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + pattern);
    // With numDays 7, only entries last modified more than seven days before now qualify.
    Instant deleteTime = ZonedDateTime.now().minusDays(numDays).toInstant();
    // Depth 1 visits the directory and its direct entries; the directory itself is later skipped
    // by the regular-file check.
    try (Stream<Path> files = Files.find(p, 1, (path,file)->file.lastModifiedTime().toInstant().isBefore(deleteTime))) {
      files.forEach(f->{
        try {
          // The glob is matched against the bare file name, so a pattern such as "*.log" needs no
          // directory part.
          if (Files.isRegularFile(f) && matcher.matches(f.getFileName())) {
            logger.debug("delete file: {}",f.toString());
            Files.delete(f);
          }     
        } catch (IOException e1) {
          logger.warn("Error trying to delete file {}",f.toString(),e1);
        }
      });
      
    } catch (IOException e) {
      logger.warn("Error trying to delete old files",e);
    }      
  }

}
