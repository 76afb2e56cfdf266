/*
 * Collects SSH settings by writing each one straight into a single SshConnection created with the
 * builder; the getters read them back from it. build wraps that same object without copying.
 * Setters called after build, or a second build, therefore change the connection of every client
 * already built.
 */
package com.e2e.stingray.common.ssh;

import java.net.InetAddress;

public class SshClientBuilder {
	
	private final SshConnection connection;
	
	public SshClientBuilder() {
		connection = new SshConnection();
	}

	public SshClientBuilder address(InetAddress address) {
		connection.setAddress(address);
		return this;
	}

	public SshClientBuilder port(int port) {
		connection.setPort(port);
		return this;
	}

	public SshClientBuilder user(String user) {
		connection.setUser(user);
		return this;
	}

	public SshClientBuilder password(String password) {
		connection.setPassword(password);
		return this;
	}

	public SshClientBuilder timeout(int timeout) {
		connection.setTimeout(timeout);
		return this;
	}

	public SshClientBuilder prompt(String prompt) {
		connection.setPrompt(prompt);
		return this;
	}

	public SshClientBuilder lineSeparator(String lineSeparator) {
		connection.setLineSeparator(lineSeparator);
		return this;
	}
	
	/**
	 * No validation happens here; unset fields keep whatever SshConnection starts with.
	 */
	public SshClient build() {
		return new SshClient(connection);
	}

	public InetAddress getAddress() {
		return connection.getAddress();
	}

	public int getPort() {
		return connection.getPort();
	}

	public String getUser() {
		return connection.getUser();
	}

	public String getPassword() {
		return connection.getPassword();
	}

	public int getTimeout() {
		return connection.getTimeout();
	}

	public String getPrompt() {
		return connection.getPrompt();
	}

	public String getLineSeparator() {
		return connection.getLineSeparator();
	}
}
