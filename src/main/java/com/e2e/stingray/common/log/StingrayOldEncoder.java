package com.e2e.stingray.common.log;

import com.google.common.primitives.Bytes;

import java.util.Base64;

/**
 * Writes each encrypted entry Base64-encoded and followed by a line separator
 */
@Deprecated
public class StingrayOldEncoder extends StingrayEncoder {

	@Override
	public byte[] encrypt(byte[] bytes) {
		byte[] encoded = super.encrypt(bytes);
		return Bytes.concat(Base64.getEncoder().encode(encoded), System.lineSeparator().getBytes(getCharset()));
	}
}
