/*
 * Checks that the Linux, Mac and Windows ServerInfo classes each report this machine's os.name and
 * the same MAC addresses as the up Ethernet devices under /sys/class/net. Because it reads
 * /sys/class/net, the test needs a Linux host.
 */
package com.e2e.stingray.common.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class ServerInfoTest {

    @Test
    void everyPlatformClassGivesThisMachinesOsAndMacAddresses() throws IOException {
        List<String> expected = upEthernetMacAddresses();
        for (ServerInfo info : new ServerInfo[] {new LinuxServerInfo(), new MacServerInfo(), new WindowsServerInfo()}) {
            String name = info.getClass().getSimpleName();
            assertEquals(System.getProperty("os.name"), info.getOs(), name);
            List<String> macs = new ArrayList<>(info.getMacAddresses());
            // The single MAC address must be the first one in the list as returned, so this is
            // checked before sorting.
            assertEquals(macs.get(0), info.getMacAddress(), name);
            macs.sort(null);
            assertEquals(expected, macs, name);
        }
    }

    private static List<String> upEthernetMacAddresses() throws IOException {
        List<String> macs = new ArrayList<>();
        try (Stream<Path> devices = Files.list(Paths.get("/sys/class/net"))) {
            for (Path device : (Iterable<Path>) devices::iterator) {
                // In /sys/class/net, type 1 means Ethernet and bit 0 of flags means the device is
                // up. flags is written in hex with a 0x prefix, which Integer.decode reads.
                boolean ethernet = read(device, "type").equals("1");
                boolean up = (Integer.decode(read(device, "flags")) & 1) == 1;
                if (ethernet && up) {
                    // Colons are removed and letters upper-cased, the form in which the lists are
                    // compared.
                    macs.add(read(device, "address").replace(":", "").toUpperCase(Locale.ROOT));
                }
            }
        }
        macs.sort(null);
        return macs;
    }

    private static String read(Path device, String attribute) throws IOException {
        return new String(Files.readAllBytes(device.resolve(attribute))).trim();
    }
}
