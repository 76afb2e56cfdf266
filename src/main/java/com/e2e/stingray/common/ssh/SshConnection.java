/*
 * Drives an interactive shell on a remote device over SSH with JSch. The setters must be called
 * first. connect then logs in with the password, opens a shell channel with a pseudo-terminal,
 * reads past the banner and keeps the session, the channel and both streams for later calls. Each
 * runCliCommand writes one line and returns what the device printed before its prompt came back,
 * and disconnect closes the channel before its session.
 */
package com.e2e.stingray.common.ssh;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * An interactive CLI session over SSH: password login, a shell with a terminal, and commands whose
 * output is read until the prompt shows again. A timeout of 0 waits without limit.
 */
public class SshConnection {

	private InetAddress address;
	private int port = 22;
	private String user;
	private String password;
	private int timeout;
	/**
	 * Must match the exact end of the remote prompt, trailing space included. Otherwise every read
	 * waits for the timeout or for the channel to close.
	 */
	private String prompt;
	private String lineSeparator = "\n";

	private Session session;
	private ChannelShell channel;
	private InputStream in;
	private OutputStream out;

	public void connect() throws JSchException, IOException {
		session = new JSch().getSession(user, address.getHostAddress(), port);
		session.setPassword(password);
		// a device's host key is not known in advance
		session.setConfig("StrictHostKeyChecking", "no");
		session.connect(timeout);
		channel = (ChannelShell) session.openChannel("shell");
		// With a pseudo-terminal the remote shell prints its prompt and echoes each command, so
		// runCliCommand has an echo line to cut.
		channel.setPty(true);
		in = channel.getInputStream();
		out = channel.getOutputStream();
		// Both streams are taken before the channel connects, so they are in place when the first
		// bytes arrive.
		channel.connect(timeout);
		// passes over the login banner
		readUntilPrompt();
	}

	public String runCliCommand(String command) throws IOException {
		out.write((command + lineSeparator).getBytes(StandardCharsets.UTF_8));
		out.flush();
		String output = readUntilPrompt();
		// A read only ends on text that ends with the prompt, so dropping prompt.length()
		// characters removes exactly the prompt.
		output = output.substring(0, output.length() - prompt.length());
		// the output starts after the echoed command line
		int start = output.indexOf('\n', output.indexOf(command)) + 1;
		// For printf 'hello\nworld\n' with prompt "$ ", the echo line ends in \r\n, so start
		// points at hello and trim leaves hello\r\nworld. If no newline follows, start is 0 and
		// the whole text is kept.
		return output.substring(start).trim();
	}

	private String readUntilPrompt() throws IOException {
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Fixed once, so the timeout bounds the whole wait rather than each read.
		long deadline = System.currentTimeMillis() + timeout;
		String text = "";
		while (!text.endsWith(prompt)) {
			// Waiting bytes are read first, so the closed and timeout checks run only when nothing
			// is left to read.
			if (in.available() > 0) {
				received.write(buffer, 0, in.read(buffer));
				// Decoding the whole buffer again keeps a UTF-8 character that is split across two
				// reads intact.
				text = new String(received.toByteArray(), StandardCharsets.UTF_8);
			} else if (channel.isClosed()) {
				throw new IOException("Connection closed before the prompt showed");
			} else if (timeout > 0 && System.currentTimeMillis() > deadline) {
				throw new SshClientException("Prompt [" + prompt + "] not received within " + timeout + " ms", SshError.TIMEOUT);
			} else {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new IOException("Interrupted while waiting for the prompt", e);
				}
			}
		}
		return text;
	}

	public boolean isConnected() {
		return session != null && session.isConnected() && channel != null && channel.isConnected();
	}

	public void disconnect() {
		if (channel != null) {
			channel.disconnect();
		}
		if (session != null) {
			session.disconnect();
		}
	}

	public InetAddress getAddress() {
		return address;
	}

	public void setAddress(InetAddress address) {
		this.address = address;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public String getLineSeparator() {
		return lineSeparator;
	}

	public void setLineSeparator(String lineSeparator) {
		this.lineSeparator = lineSeparator;
	}
}
