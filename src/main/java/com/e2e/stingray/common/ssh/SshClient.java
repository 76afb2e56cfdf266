/*
 * Thin wrapper over an SshConnection that turns its failures into SshClientException tagged with
 * an SshError, and logs around connect and disconnect. Callers connect, run commands, then
 * disconnect.
 */
package com.e2e.stingray.common.ssh;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SshClient {
	
	private static final Logger logger = LoggerFactory.getLogger(SshClient.class);

	private final SshConnection connection;
    
    public SshClient(SshConnection connection) {
    	this.connection = connection;
    }

    public void connect() {
        logger.debug("BEGIN ssh connection to {}:{}", connection.getAddress(), connection.getPort());
        try {
			connection.connect();
		} catch (Exception e) {
			// Keeps only the failure's message text and tags it COULD_NOT_CONNECT; the END log
			// line below is reached only on success.
			throw new SshClientException("Could not connect to host: " + e.getMessage(), SshError.COULD_NOT_CONNECT);
		}
        logger.debug("END ssh connection to {}:{}", connection.getAddress(), connection.getPort());
    }

    public boolean isConnected() {
    	return connection.isConnected();
    }
    
    public String runCliCommand(String command) {
    	try {
    		return connection.runCliCommand(command);
    	} catch (SshClientException e) {
    		throw e;
    	} catch (Exception e) {
    		// The message also fills CLI_ERROR's {0}, so getErrorMessage returns Error running CLI
    		// command: followed by that message.
    		throw new SshClientException("Error running CLI command: " + e.getMessage(), SshError.CLI_ERROR, e.getMessage());
    	}
    }
    
    public void disconnect() {
        logger.debug("BEGIN ssh disconnect from {}:{}", connection.getAddress(), connection.getPort());
        try {
        	// Failures here are swallowed, so the connection's disconnect never makes this method
        	// throw.
        	connection.disconnect();
        } catch (Exception e) {
        	/* ignore */
        }
        logger.debug("END ssh disconnect from {}:{}", connection.getAddress(), connection.getPort());
    }
}
