/*
 * Checks SmbClient against a live share. A written file must read back byte for byte, reading it
 * after deletion must throw SmbException, and a wrong password must fail the first write with
 * SmbAuthException.
 */
package com.e2e.stingray.common.smb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;

import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;

import org.junit.jupiter.api.Test;

/**
 * Runs against the Samba share that src/test/setup.sh starts on 127.0.0.1.
 */
class SmbClientTest {

    private static final String SHARE = "//127.0.0.1/Shared/Reports";

    @Test
    void writesReadsAndDeletesAFile() throws Exception {
        SmbClient client = new SmbClient(SHARE, "Administrator", "PASSWORD_PLACEHOLDER");
        byte[] data = "id,name\n1,stingray\n".getBytes(StandardCharsets.UTF_8);

        client.writeFile(data, "smb-client-test.csv");
        assertArrayEquals(data, client.readFile("smb-client-test.csv"));
        client.deleteFile("smb-client-test.csv");
        // The test expects reading a deleted file to throw rather than return empty data.
        assertThrows(SmbException.class, () -> client.readFile("smb-client-test.csv"));
    }

    @Test
    void wrongPasswordFails() {
        SmbClient client = new SmbClient(SHARE, "Administrator", "wrong");
        assertThrows(SmbAuthException.class, () -> client.writeFile(new byte[] {1}, "denied.csv"));
    }
}
