/*
 * Linux hooks for ServerInfo, which runs this command and applies this pattern to each output
 * line.
 */
package com.e2e.stingray.common.server;

import java.util.regex.Pattern;

public class LinuxServerInfo extends ServerInfo {

    private static final String GET_MAC_COMMAND = "/sbin/ifconfig";
    /**
     * Case-insensitive; the greedy .* takes the last colon-separated six-octet group on an ether
     * line, followed by whitespace or end of line.
     */
    private static final Pattern MAC_PATTERN = Pattern.compile("(?i)ether.*\\s((?:[0-9a-f]{2}:){5}[0-9a-f]{2})(?:\\s|$)");

    @Override
    protected String getMacCommand() {
        return GET_MAC_COMMAND;
    }

    @Override
    protected Pattern getMacPattern() {
        return MAC_PATTERN;
    }
}
