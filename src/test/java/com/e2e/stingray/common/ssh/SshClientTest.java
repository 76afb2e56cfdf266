/*
 * Checks SshClient, built by SshClientBuilder, against a live sshd. A command's output must come
 * back without its echo line or the prompt. Failures must carry an SshError kind for a wrong
 * password, a prompt that arrives too late and a shell that closes.
 */
package com.e2e.stingray.common.ssh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;

import org.junit.jupiter.api.Test;

/**
 * Runs against the sshd that src/test/setup.sh starts on 127.0.0.1:2222.
 */
class SshClientTest {

	private static SshClient client(String password, int timeout) throws Exception {
		return new SshClientBuilder().address(InetAddress.getLoopbackAddress()).port(2222)
				.user("stingray").password(password).timeout(timeout).prompt("$ ").build();
	}

	@Test
	void runsCommandAndReturnsOutputWithoutEchoOrPrompt() throws Exception {
		SshClient client = client("stingray", 10000);
		client.connect();
		assertTrue(client.isConnected());
		// The pseudo-terminal turns each newline into \r\n, and trim removes only the last one.
		assertEquals("hello\r\nworld", client.runCliCommand("printf 'hello\\nworld\\n'"));
		client.disconnect();
		assertFalse(client.isConnected());
	}

	@Test
	void errorsCarryTheirKind() throws Exception {
		SshClientException refused = assertThrows(SshClientException.class, () -> client("wrong", 10000).connect());
		assertEquals(SshError.COULD_NOT_CONNECT, refused.getError());

		SshClient client = client("stingray", 1000);
		client.connect();
		// sleep 3 keeps the prompt away for 3000 ms, past the 1000 ms timeout.
		SshClientException timedOut = assertThrows(SshClientException.class, () -> client.runCliCommand("sleep 3"));
		assertEquals(SshError.TIMEOUT, timedOut.getError());
		client.disconnect();

		SshClient closing = client("stingray", 10000);
		closing.connect();
		// exit closes the shell before any prompt returns, which the test expects as CLI_ERROR.
		SshClientException closed = assertThrows(SshClientException.class, () -> closing.runCliCommand("exit"));
		assertEquals(SshError.CLI_ERROR, closed.getError());
		closing.disconnect();
	}
}
