/*
 * Performs whole-file read, write and delete on an SMB share through jcifs, with the share
 * location and the NTLM user and password fixed at construction. Any jcifs failure propagates to
 * the caller as Exception.
 */
package com.e2e.stingray.common.smb;

import java.util.Properties;

import jcifs.config.PropertyConfiguration;
import jcifs.context.BaseContext;
import jcifs.smb.NtlmPasswordAuthenticator;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Each call builds a fresh context and NTLM credentials and closes the context when done; nothing
 * is cached in this object between calls.
 */
public class SmbClient {

    private final String path;
    private final String user;
    private final String password;

    public SmbClient(String path, String user, String password) {
        this.path = path;
        this.user = user;
        this.password = password;
    }

    public void writeFile(byte[] data, String filename) throws Exception {
        final SmbFile smbFile = buildSmbFile(filename);

        // The stream closes before the finally block closes the context, so the stream is closed
        // while its context is still open.
        try (SmbFileOutputStream sfos = new SmbFileOutputStream(smbFile)) {
            sfos.write(data);
        } finally {
            smbFile.getContext().close();
        }
    }

    public byte[] readFile(String filename) throws Exception {
        final SmbFile smbFile = buildSmbFile(filename);

        try (SmbFileInputStream sfis = new SmbFileInputStream(smbFile)) {
            // Buffers the entire file in memory.
            return IOUtils.toByteArray(sfis);
        } finally {
            smbFile.getContext().close();
        }
    }

    public void deleteFile(String filename) throws Exception {
        final SmbFile smbFile = buildSmbFile(filename);
        try {
            smbFile.delete();
        } finally {
            smbFile.getContext().close();
        }
    }

    private SmbFile buildSmbFile(String filename) throws Exception {
        final NtlmPasswordAuthenticator auth = new NtlmPasswordAuthenticator(user, password);
        // Empty Properties make jcifs use its default configuration; this per-call context is why
        // each public method closes it afterwards.
        return new SmbFile("smb:" + path + "/" + filename, new BaseContext(new PropertyConfiguration(new Properties())).withCredentials(auth));
    }
}
