package com.e2e.stingray.common.log;

import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;

import com.google.common.primitives.Bytes;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StingrayEncoder extends PatternLayoutEncoder {
	private static final Logger logger = LoggerFactory.getLogger(StingrayEncoder.class);

	public static final byte PAD = 1;
	private final Cipher cipher;

	public StingrayEncoder(){
		cipher = createCipher(Cipher.ENCRYPT_MODE);
		setCharset(StandardCharsets.UTF_8);
	}

	Cipher createCipher(int mode) {
		try {
			// placeholder 16-byte AES key
			byte[] key = "REPLACE_WITH_KEY".getBytes(StandardCharsets.UTF_8);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5padding");
			cipher.init(mode, new SecretKeySpec(key, "AES"), cipher.getParameters());
			return cipher;
		} catch (Exception e) {
			throw new RuntimeException("Unable to initialize cipher", e);
		}
	}

	@Override
	public byte[] encode(ILoggingEvent event) {
		return encrypt(super.encode(event));
	}

	public byte[] encode(String msg) {
		return encrypt(msg.getBytes(getCharset()));
	}

	public byte[] encrypt(byte[] bytes) {
		try {
			byte[] padding = new byte[16 - (bytes.length % 16) - 1];
			Arrays.fill(padding, PAD);
			return cipher.doFinal(Bytes.concat(bytes, padding));
		} catch (Exception e) {
			logger.error("Error while attempting to write to encrypted log", e);
			return new byte[0];
		}
	}

	@Override
	public byte[] headerBytes() {
		return new byte[0];
	}

	@Override
	public byte[] footerBytes() {
		return new byte[0];
	}

	public static String decode(InputStream is, Cipher cipher) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try(CipherInputStream in = new CipherInputStream(is, cipher)){
			byte[] buffer = new byte[1024 * 64];
			int size = in.read(buffer);
			while (size != -1) {
				bytes.write(buffer,0,size);
				size = in.read(buffer);
			}
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8).replace("\u0001", "");
	}
}
