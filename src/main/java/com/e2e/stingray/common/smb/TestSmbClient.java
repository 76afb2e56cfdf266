package com.e2e.stingray.common.smb;

import org.apache.commons.io.Charsets;

/**
 * Manual check against a live share: write a file, read it back, then delete it. The share path
 * is the first argument.
 */
public class TestSmbClient {

    public static void main(String[] args) {
        new TestSmbClient().test(args.length > 0 ? args[0] : "//203.0.113.22/Shared/Reports/");
    }

    private void test(String path) {
        // write
        try {
            SmbClient smbClient = new SmbClient(path, "Administrator", "PASSWORD_PLACEHOLDER");
            smbClient.writeFile("Test SMB Client".getBytes(Charsets.UTF_8), "a.csv");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // read
        try {
            SmbClient smbClient = new SmbClient(path, "Administrator", "PASSWORD_PLACEHOLDER");
            byte[] data = smbClient.readFile("a.csv");
            System.out.println("data = " + new String(data, Charsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // remove
        try {
            SmbClient smbClient = new SmbClient(path, "Administrator", "PASSWORD_PLACEHOLDER");
            smbClient.deleteFile("a.csv");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
