/*
 * Turns a whole byte array into one gzip stream and back, all in memory: compress writes through a
 * GZIPOutputStream into a byte buffer, and decompress reads a GZIPInputStream in 4 KiB chunks
 * until its end.
 */
package com.cynorex.net.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip compression of whole byte arrays, as the server's compressed bodies use.
 */
public class GZip {

	public static byte[] compress(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(data);
		// Closing finishes the deflater and writes the gzip trailer; taking the bytes before this
		// would give a cut-off stream.
		gzip.close();
		return out.toByteArray();
	}

	public static byte[] decompress(byte[] data) throws IOException {
		GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// read gives -1 only at the end of the gzip data; a bad header or cut-off input throws
		// IOException instead.
		while ((len = gzip.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		gzip.close();
		return out.toByteArray();
	}
}
