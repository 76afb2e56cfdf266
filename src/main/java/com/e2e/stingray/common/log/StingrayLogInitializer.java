/*
 * Reconfigures Logback from stingray.home/config/logback.groovy when that file exists and
 * otherwise keeps the default configuration. Errors are logged, not thrown, so startup continues
 * with whatever configuration is active.
 */
package com.e2e.stingray.common.log;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.util.ContextInitializer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StingrayLogInitializer {
	private static final Logger logger = LoggerFactory.getLogger(StingrayLogInitializer.class);

	public static void initLogging() {
		try {
			String home = System.getProperty("stingray.home");
			// If stingray.home is unset, home is null and the path starts with "null", so the file
			// isn't found and the defaults stay.
			String filename = home + File.separator + "config" + File.separator + "logback.groovy";

			Path path = Paths.get(filename);
			if (!Files.exists(path)) {
				System.out.println("Log configuration file [" + filename + "] not found.  " +
								"Using default log configuration...");
				return;
			}

			LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
			// The reset drops existing appenders and loggers first, so the file replaces the old
			// configuration instead of adding to it.
			loggerContext.reset();
			ContextInitializer ci = new ContextInitializer(loggerContext);
			ci.configureByResource(path.toUri().toURL());
		} catch (Exception e) {
			logger.error("Unable to configure logger: " + e);
		}
	}
}
