/*
 * Runtime exception that can carry an SshError code plus a user-facing message built from that
 * code's pattern; constructors without an SshError leave both null.
 */
package com.e2e.stingray.common.ssh;

public class SshClientException extends RuntimeException {
    private SshError error;
    private String errorMessage;

    public SshClientException(String message) {
        super(message);
    }

    public SshClientException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public SshClientException(Throwable throwable) {
        super(throwable);
    }

    public SshClientException(String message, SshError error, Object... args) {
        super(message);
        this.error = error;
        // error must be non-null here; args fill the pattern's placeholders, e.g. CLI_ERROR with
        // timeout gives Error running CLI command: timeout.
        this.errorMessage = error.buildMessage(args);
    }

    public SshClientException(String message, Throwable throwable, SshError error, Object... args) {
        super(message, throwable);
        this.error = error;
        this.errorMessage = error.buildMessage(args);
    }

    public SshError getError() {
        return error;
    }
    
    public String getErrorMessage() {
    	return errorMessage;
    }
}
