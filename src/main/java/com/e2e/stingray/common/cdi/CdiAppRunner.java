/*
 * Runs a CdiApplication inside a booted DeltaSpike CDI container and ends the JVM when it
 * finishes. start() configures logging and launches run() on a new thread. run() boots the
 * container, injects the application's fields, calls startApp(), then waits until stop() sets the
 * stopped flag and interrupts it. stopApp() and container shutdown always run before System.exit.
 */
package com.e2e.stingray.common.cdi;

import com.e2e.stingray.common.log.StingrayLogInitializer;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.deltaspike.cdise.api.CdiContainer;
import org.apache.deltaspike.cdise.api.CdiContainerLoader;
import org.apache.deltaspike.cdise.api.ContextControl;
import org.apache.deltaspike.core.api.provider.BeanProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CdiAppRunner implements Runnable {
	private static final Logger logger = LoggerFactory.getLogger(CdiAppRunner.class);

	private static final AtomicInteger threadIdx = new AtomicInteger(0);

	private final CdiApplication application;
	private volatile Thread thread;
	private volatile boolean stopped = false;
	private Throwable error;

	public CdiAppRunner(CdiApplication application) {
		this.application = application;
	}

	public void start(){
		StingrayLogInitializer.initLogging();
		logger.info("starting app");
		// The shared counter gives each runner's thread a distinct name; the first one is
		// sting-cdi-app-runner-0.
		thread = new Thread(this, "sting-cdi-app-runner-" + threadIdx.getAndIncrement());
		thread.start();
	}

	public void stop(){
		logger.info("stopping app");
		stopped = true;
		if (thread != null) {
			thread.interrupt();
			try {
				thread.join(5000);
			} catch (InterruptedException e) {
			}
		}
	}

	public Throwable getError() {
		return error;
	}

	@Override
	public void run(){
		CdiContainer cdiContainer = null;
		// Recorded here so that stop() can interrupt this thread even when run() was called
		// directly instead of through start().
		thread = Thread.currentThread();
		logger.info("running app");

		try {
			cdiContainer = CdiContainerLoader.getCdiContainer();
			cdiContainer.boot();
			ContextControl contextControl = cdiContainer.getContextControl();
			contextControl.startContexts();

			BeanProvider.injectFields(application);
			application.startApp();

			// The flag is checked again after every wakeup, so a spurious wakeup or a notify
			// without stop() keeps the app running.
			while(! stopped) {
				synchronized (application) {
					try {
						application.wait();
					} catch (InterruptedException e) {
					}
				}
			}
		} catch (Throwable t) {
			error = t;
			logger.error("error running application", t);
		} finally {
			try {
				application.stopApp();
			} catch (Throwable t2) {
				logger.debug("error stopping application", t2);
			} finally {
				if(cdiContainer != null){
					cdiContainer.shutdown();
				}
				logger.info("exiting...");
				// Exits with 0 after a clean stop and 1 when run() caught an error; a failure in
				// stopApp is only logged at debug and doesn't change the status.
				System.exit(error == null ? 0 : 1);
			}
		}
	}

}
