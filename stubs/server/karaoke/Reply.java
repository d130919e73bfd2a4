package karaoke;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * An answer: status (cmd2, 0 = OK) and body.
 */
public class Reply {
	public final int status;
	public final byte[] body;

	public Reply(int status, byte[] body) {
		this.status = status;
		this.body = body;
	}

	public static Reply ok(byte[] body) {
		return new Reply(0, body);
	}

	public static Reply ok(String text) {
		return ok(text.getBytes(StandardCharsets.UTF_8));
	}

	public static Reply gzip(String xml) throws IOException {
		return ok(KaraokeServer.gzip(xml.getBytes(StandardCharsets.UTF_8)));
	}

	public static Reply status(int status) {
		return new Reply(status, null);
	}

	/** The list answers: little-endian totalPage, currentPage, totalRecord, then the gzip XML. */
	public static Reply page(Page<?> page, String xml) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN)
				.putInt(page.totalPages).putInt(page.current).putInt(page.total).array());
		out.write(KaraokeServer.gzip(xml.getBytes(StandardCharsets.UTF_8)));
		return ok(out.toByteArray());
	}
}
