/*
 * Checks CdiService start-up and shutdown by running small service classes through their main
 * methods in a child JVM, then reading the child's merged output and exit status. runApp gives the
 * child the test class path and a temporary stingray.home. App checks configuration injection and
 * the order of the log lines, FailingApp checks the error exit, and CallerThreadApp checks that a
 * stop from another thread ends run. The last test runs in this JVM and only touches the system
 * property.
 */
package com.e2e.stingray.common.cdi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e2e.stingray.common.configuration.ConfigProperty;
import com.e2e.stingray.common.configuration.ConfigPropertyFactory;
import com.e2e.stingray.common.configuration.PropertyFileResolver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;
import javax.enterprise.inject.spi.InjectionPoint;
import javax.inject.Inject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts each app in a child JVM, since stopping a CdiService ends its JVM.
 */
class CdiServiceTest {

	public static class App extends CdiService {
		/**
		 * Lets main call stop only after startApp has run, so the startApp line always comes
		 * before stopApp in the output.
		 */
		private final CountDownLatch started = new CountDownLatch(1);

		@Inject
		Resolver resolver;
		@Inject
		@ConfigProperty("name")
		String name;
		/**
		 * The file gives empty an empty value, and the expected output shows it as fallback, so an
		 * empty value is treated as unset.
		 */
		@Inject
		@ConfigProperty(value = "empty", defaultValue = "fallback")
		String empty;
		@Inject
		@ConfigProperty(value = "missing", defaultValue = "fallback")
		String missing;
		/**
		 * This property has no default, and the expected output shows it as null.
		 */
		@Inject
		@ConfigProperty("absent")
		String absent;

		@Override
		public void startApp() {
			System.out.println("startApp resolver=" + (resolver != null) + " name=" + name + " empty=" + empty
					+ " missing=" + missing + " absent=" + absent);
			started.countDown();
		}

		@Override
		public void stopApp() {
			System.out.println("stopApp");
		}

		public static void main(String[] args) throws Exception {
			App app = new App();
			app.init(args);
			app.start();
			app.started.await();
			app.stop();
		}
	}

	public static class FailingApp extends CdiService {
		@Override
		public void startApp() {
			throw new IllegalStateException("start failed");
		}

		public static void main(String[] args) {
			new FailingApp().start();
		}
	}

	public static class CallerThreadApp extends CdiService {
		@Override
		public void startApp() {
			// stop runs on a new thread while run still holds the main thread. The test expects
			// run to return and print exiting....
			new Thread(this::stop).start();
		}

		public static void main(String[] args) {
			new CallerThreadApp().run();
		}
	}

	@ApplicationScoped
	@Initializer
	public static class EagerInitializer {
		@PostConstruct
		void created() {
			System.out.println("initializer created");
		}
	}

	@ApplicationScoped
	@Startup
	public static class EagerStartup {
		@PostConstruct
		void created() {
			System.out.println("startup created");
		}
	}

	@ApplicationScoped
	public static class Resolver extends PropertyFileResolver {
		@Override
		protected String getPropertyFileName() {
			return "app.properties";
		}
	}

	@ApplicationScoped
	public static class Factory extends ConfigPropertyFactory {
		@Inject
		Resolver resolver;

		@Produces
		@ConfigProperty
		String getProperty(InjectionPoint injectionPoint) {
			return getPropertyAsString(injectionPoint);
		}

		@Override
		protected PropertyFileResolver getPropertyFileResolver() {
			return resolver;
		}
	}

	@Test
	void serviceBootsInjectsCreatesEagerBeansAndExits(@TempDir Path home) throws Exception {
		Files.createDirectories(home.resolve("config"));
		Files.write(home.resolve("config/app.properties"), "name=stingray\nempty=\n".getBytes(StandardCharsets.UTF_8));
		String output = runApp(App.class, home, 0);

		int last = -1;
		for (String step : new String[] {"Log configuration file", "starting app", "initializer created",
				"startup created", "startApp resolver=true name=stingray empty=fallback missing=fallback absent=null",
				"stopApp", "exiting..."}) {
			// Each step is searched for only after the previous match, so a step that is missing
			// or appears only earlier gives -1 and fails.
			int at = output.indexOf(step, last + 1);
			assertTrue(at > last, step + " missing or out of order in:\n" + output);
			last = at;
		}
	}

	@Test
	void failedStartExitsWithErrorStatus(@TempDir Path home) throws Exception {
		assertTrue(runApp(FailingApp.class, home, 1).contains("start failed"));
	}

	@Test
	void stopFromAnotherThreadEndsRunInTheCallersThread(@TempDir Path home) throws Exception {
		assertTrue(runApp(CallerThreadApp.class, home, 0).contains("exiting..."));
	}

	private static String runApp(Class<?> app, Path home, int exitStatus) throws Exception {
		Path output = home.resolve("output.txt");
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"-Dstingray.home=" + home, app.getName()).redirectErrorStream(true).redirectOutput(output.toFile()).start();
		// The 60-second bound makes a child that never exits fail the test instead of hanging it.
		// destroyForcibly then ends such a child and has no effect on one that has already exited.
		boolean ended = process.waitFor(60, TimeUnit.SECONDS);
		process.destroyForcibly();
		// The output is read before the asserts so that every failure message shows what the child
		// printed.
		String text = new String(Files.readAllBytes(output), StandardCharsets.UTF_8);
		assertTrue(ended, "still running:\n" + text);
		assertEquals(exitStatus, process.exitValue(), text);
		return text;
	}

	@Test
	void unsetHomeFailsWithItsMessage() {
		// clearProperty returns the old value, which finally puts back so that later tests in this
		// JVM still see it.
		String home = System.clearProperty("stingray.home");
		try {
			RuntimeException e = assertThrows(RuntimeException.class, () -> PropertyFileResolver.getProperties("app.properties"));
			assertEquals("The property stingray.home is not set", e.getMessage());
		} finally {
			if (home != null) {
				System.setProperty("stingray.home", home);
			}
		}
	}
}
