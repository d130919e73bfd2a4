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
		return page(page.totalPages, page.current, page.total, KaraokeServer.gzip(xml.getBytes(StandardCharsets.UTF_8)));
	}

	/** Three little-endian ints, then the rest of the body. */
	public static Reply page(int first, int second, int third, byte[] rest) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(first).putInt(second).putInt(third).array());
		out.write(rest);
		return ok(out.toByteArray());
	}
}
