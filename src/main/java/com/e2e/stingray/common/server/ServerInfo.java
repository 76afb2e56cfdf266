/*
 * Finds the host's MAC addresses by running an OS-specific command supplied by a subclass and
 * scanning its output with a subclass pattern. The work happens in the field initializers, so
 * constructing any subclass runs the command. Construction fails with a RuntimeException if the
 * command cannot start or no line matches. The command runs twice: once for the first address and
 * once for the full list. Each match is normalized to uppercase hex digits without separators.
 */
package com.e2e.stingray.common.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ServerInfo {

    private final String os = System.getProperty("os.name");
    private final String macAddress = getServerMacAddress();
    private final List<String> macAddresses = getServerMacAddresses();

    public String getOs() {
        return os;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public List<String> getMacAddresses() {
        return macAddresses;
    }

    private String getServerMacAddress() {
        return getServerMacAddresses().get(0);
    }

    private List<String> getServerMacAddresses() {
        try {
            List<String> macs = new ArrayList<>();
            final ProcessBuilder pb = new ProcessBuilder(getMacCommand());
            // Merges stderr into the same stream, so one reader drains both and any error output
            // ends up in the exception text.
            pb.redirectErrorStream(true);
            Process process = pb.start();
            StringBuilder buff = new StringBuilder();
            try (BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()))) {
                String line;
                Pattern macPattern = getMacPattern();
                while ((line = br.readLine()) != null) {
                    buff.append(line);
                    Matcher m = macPattern.matcher(line);
                    if (m.find()) {
                        // Group 1 is the address; e.g. aa:bb:cc:dd:ee:ff becomes AABBCCDDEEFF.
                        macs.add(m.group(1).replaceAll("[:-]", "").toUpperCase(Locale.getDefault()));
                    }
                }
            } finally {
                process.destroy();
            }
            if (macs.isEmpty()) {
                throw new RuntimeException("Could not parse MAC address for server from " + buff);
            } else {
                return macs;
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not get MAC address for server", e);
        }
    }

    /**
     * Called from base-class field initializers before subclass constructors run, so
     * implementations must return static values, not instance fields.
     */
    protected abstract String getMacCommand();

    protected abstract Pattern getMacPattern();
}
