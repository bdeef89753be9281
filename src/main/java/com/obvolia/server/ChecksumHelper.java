package com.obvolia.server;

import java.security.MessageDigest;
import java.util.zip.CRC32;

public final class ChecksumHelper {

	private ChecksumHelper() {}

	/** The lowercase hex MD5 of the text's UTF-8 bytes. */
	public static String hash(final String text) {
		try {
			final StringBuilder hex = new StringBuilder();
			for (final byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		}
		catch (final Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The CRC32 of the text's UTF-8 bytes, in lowercase hex. */
	public static String checksum(final String text) {
		final CRC32 crc = new CRC32();
		try {
			crc.update(text.getBytes("UTF-8"));
		}
		catch (final Exception ignored) {}
		return Long.toHexString(crc.getValue());
	}
}
