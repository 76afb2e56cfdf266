/*
 * Windows hooks for ServerInfo, reading addresses from getmac output.
 */
package com.e2e.stingray.common.server;

import java.util.regex.Pattern;

public class WindowsServerInfo extends ServerInfo {

    private static final String GET_MAC_COMMAND = "getmac";
    /**
     * Anchored at line start and case-sensitive: only uppercase hyphen-separated addresses
     * followed by whitespace match, e.g. 00-1A-2B-3C-4D-5E.
     */
    private static final Pattern MAC_PATTERN = Pattern.compile("^((?:[0-9A-F]{2}-){5}[0-9A-F]{2})\\s");

    @Override
    protected String getMacCommand() {
        return GET_MAC_COMMAND;
    }

    @Override
    protected Pattern getMacPattern() {
        return MAC_PATTERN;
    }
}
