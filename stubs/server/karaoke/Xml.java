package karaoke;

/**
 * Writes the answers' XML: a root element holding items of leaf elements.
 */
public class Xml {
	private final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
	private final String root;

	public Xml(String root) {
		this.root = root;
		xml.append('<').append(root).append('>');
	}

	/** Adds an element holding leaves given as tag, value, tag, value... */
	public Xml item(String tag, Object... leaves) {
		xml.append('<').append(tag).append('>');
		for (int i = 0; i < leaves.length; i += 2)
			leaf(String.valueOf(leaves[i]), leaves[i + 1]);
		xml.append("</").append(tag).append('>');
		return this;
	}

	public Xml leaf(String tag, Object value) {
		xml.append('<').append(tag).append('>').append(escape(String.valueOf(value))).append("</").append(tag).append('>');
		return this;
	}

	@Override
	public String toString() {
		return xml + "</" + root + ">";
	}

	public static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
