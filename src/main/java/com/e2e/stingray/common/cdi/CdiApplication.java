/*
 * Callback contract for CdiAppRunner: startApp runs once the container is up, and stopApp is
 * optional cleanup.
 */
package com.e2e.stingray.common.cdi;

public interface CdiApplication {
	void startApp();

	default void stopApp(){}
}
