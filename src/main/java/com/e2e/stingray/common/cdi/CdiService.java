/*
 * Gives a CdiApplication an init/start/stop/destroy lifecycle by delegating to its own
 * CdiAppRunner; run() executes on the caller's thread.
 */
package com.e2e.stingray.common.cdi;

public abstract class CdiService implements CdiApplication {

	private final CdiAppRunner runner = new CdiAppRunner(this);

	public void init(String[] args){}

	public void start(){
		runner.start();
	}

	public void stop(){
		runner.stop();
	}

	public void destroy(){}

	public void run(){
		runner.run();
	}

	public Throwable getError() {
		return runner.getError();
	}

}
