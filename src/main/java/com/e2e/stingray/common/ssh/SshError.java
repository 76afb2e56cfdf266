/*
 * Error codes for the SSH layer, each holding a MessageFormat pattern for its user-facing text.
 */
package com.e2e.stingray.common.ssh;

import java.text.MessageFormat;

public enum SshError {
    COULD_NOT_CONNECT("Could not connect to device"),
    CLI_ERROR("Error running CLI command: {0}"),
    TIMEOUT("Operation timed out");

    private final String errorPattern;

    SshError(String errorPattern) {
        this.errorPattern = errorPattern;
    }

    public String buildMessage(Object... args) {
        // Patterns without placeholders ignore extra args; a single quote in a pattern would act
        // as MessageFormat quoting.
        return MessageFormat.format(errorPattern, args);
    }
}
