package karaoke;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One request frame. For XML bodies, field(tag) gives the text of the element of that name
 * (upper-cased, any depth); a missing one gives "".
 */
public class Request {
	public final int cmd1;
	public final int cmd2;
	public final byte[] body;
	public final KaraokeServer.Connection connection;
	private Map<String, String> fields;

	Request(int cmd1, int cmd2, byte[] body, KaraokeServer.Connection connection) {
		this.cmd1 = cmd1;
		this.cmd2 = cmd2;
		this.body = body;
		this.connection = connection;
	}

	public String text() {
		return new String(body, StandardCharsets.UTF_8);
	}

	public String field(String tag) throws Exception {
		if (fields == null) {
			fields = new HashMap<String, String>();
			collect(DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(body)).getDocumentElement());
		}
		String value = fields.get(tag.toUpperCase());
		return value == null ? "" : value;
	}

	public int intField(String tag, int otherwise) throws Exception {
		try {
			return Integer.parseInt(field(tag).trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private void collect(Element element) {
		NodeList children = element.getChildNodes();
		boolean leaf = true;
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element) {
				leaf = false;
				collect((Element) child);
			}
		}
		if (leaf)
			fields.put(element.getTagName().toUpperCase(), element.getTextContent().trim());
	}
}
