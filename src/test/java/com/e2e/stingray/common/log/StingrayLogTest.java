/*
 * Checks that log files written through StingrayEncoder and StingrayOldEncoder hold no plain text
 * and decode back to the logged messages. The test writes a Groovy logback configuration into a
 * temporary stingray.home, lets StingrayLogInitializer load it and logs two lines. It then decodes
 * both files with a decrypting cipher from StingrayEncoder. The after-each step restores default
 * logging for other tests.
 */
package com.e2e.stingray.common.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.util.ContextInitializer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class StingrayLogTest {

	private static final String LOGBACK_GROOVY = String.join("\n",
			"import ch.qos.logback.core.FileAppender",
			"import com.e2e.stingray.common.log.StingrayEncoder",
			"import com.e2e.stingray.common.log.StingrayOldEncoder",
			"appender('FILE', FileAppender) {",
			"  file = System.getProperty('stingray.home') + '/log/app.log'",
			"  encoder(StingrayEncoder) { pattern = '%msg%n' }",
			"}",
			"appender('OLD', FileAppender) {",
			"  file = System.getProperty('stingray.home') + '/log/old.log'",
			"  encoder(StingrayOldEncoder) { pattern = '%msg%n' }",
			"}",
			"root(INFO, ['FILE', 'OLD'])");

	@AfterEach
	void restoreDefaultLogging() throws Exception {
		System.clearProperty("stingray.home");
		LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
		// reset closes the appenders from the test configuration, and autoConfig then loads the
		// default configuration again.
		context.reset();
		new ContextInitializer(context).autoConfig();
	}

	@Test
	void logIsEncryptedAndDecodedByTheEncoder(@TempDir Path home) throws Exception {
		Files.createDirectories(home.resolve("config"));
		Files.write(home.resolve("config/logback.groovy"), LOGBACK_GROOVY.getBytes(StandardCharsets.UTF_8));
		System.setProperty("stingray.home", home.toString());

		StingrayLogInitializer.initLogging();
		Logger logger = LoggerFactory.getLogger("encrypted");
		logger.info("first line");
		logger.info("second line with more than sixteen characters");
		((LoggerContext) LoggerFactory.getILoggerFactory()).reset();

		// The reset just above has closed both file appenders, so all output is on disk before
		// these reads.
		byte[] encrypted = Files.readAllBytes(home.resolve("log/app.log"));
		// ISO-8859-1 maps every byte to one character, so this search looks at the raw bytes
		// without any decoding errors.
		assertFalse(new String(encrypted, StandardCharsets.ISO_8859_1).contains("first line"));
		String expected = "first line\nsecond line with more than sixteen characters\n";
		try (InputStream in = new FileInputStream(home.resolve("log/app.log").toFile())) {
			assertEquals(expected, StingrayEncoder.decode(in, decryptCipher()));
		}

		// The old encoder writes one Base64 line per event. Each line is decoded on its own, and
		// the two results joined must equal the same text.
		List<String> oldLines = Files.readAllLines(home.resolve("log/old.log"));
		assertEquals(2, oldLines.size());
		List<String> decoded = new ArrayList<>();
		for (String line : oldLines) {
			decoded.add(StingrayEncoder.decode(new ByteArrayInputStream(Base64.getDecoder().decode(line)), decryptCipher()));
		}
		assertEquals(expected, String.join("", decoded));
	}

	private static Cipher decryptCipher() {
		return new StingrayEncoder().createCipher(Cipher.DECRYPT_MODE);
	}
}
