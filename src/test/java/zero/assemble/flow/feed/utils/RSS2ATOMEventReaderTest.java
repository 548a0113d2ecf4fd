/*
 * Drives RSS2ATOMEventReader end to end and compares the serialized Atom as an exact string.
 * Attribute order, namespace declarations and empty elements written as start/end pairs therefore
 * all count. The tests cover RSS 2.0 and RSS 1.0 input, pulling tags one at a time, and refusing
 * roots that are not RSS.
 */
package zero.assemble.flow.feed.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;

import org.junit.jupiter.api.Test;

public class RSS2ATOMEventReaderTest {

	/**
	 * The expected start for RSS 2.0 input without namespaces: the XML declaration, then the feed
	 * element with Atom as its default namespace.
	 */
	private static final String FEED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\">"; //$NON-NLS-1$

	private static String convert(String rss) throws XMLStreamException {
		RSS2ATOMEventReader reader = new RSS2ATOMEventReader(XMLInputFactory.newInstance()
				.createXMLStreamReader(new StringReader(rss)));
		StringWriter out = new StringWriter();
		XMLEventWriter writer = XMLOutputFactory.newInstance().createXMLEventWriter(out);
		// Pulls every event from the converting reader until it has no more.
		writer.add(reader);
		writer.close();
		return out.toString();
	}

	@Test
	public void convertsRss20FeedWithItems() throws Exception {
		// The path is relative to the working directory, so this test must run from the project
		// root.
		String rss = new String(Files.readAllBytes(Paths.get("examples/feed.xml")), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
		// The expected output shows dates rewritten into RFC 3339 and the managing editor split
		// into name and email. It also shows escaped HTML kept as text in a summary of type html,
		// and an enclosure carried as a link with its length. The second entry's id repeats its
		// link.
		assertEquals(FEED + "<title>Example News</title>" //$NON-NLS-1$
				+ "<link rel=\"alternate\" href=\"http://example.org/\" type=\"text/html\"></link><id>http://example.org/</id>" //$NON-NLS-1$
				+ "<subtitle>News of the example</subtitle>" //$NON-NLS-1$
				+ "<author><name>Ann Smith</name><email>ann@example.org</email></author>" //$NON-NLS-1$
				+ "<updated>2002-09-08T10:00:00+02:00</updated><logo>http://example.org/logo.png</logo>" //$NON-NLS-1$
				+ "<entry><title>First</title>" //$NON-NLS-1$
				+ "<link rel=\"alternate\" href=\"http://example.org/1\" type=\"text/html\"></link><id>urn:example:1</id>" //$NON-NLS-1$
				+ "<published>2002-09-07T09:42:31Z</published><updated>2002-09-07T09:42:31Z</updated>" //$NON-NLS-1$
				+ "<summary type=\"html\">The &lt;b&gt;first&lt;/b&gt; story</summary>" //$NON-NLS-1$
				+ "<link rel=\"enclosure\" length=\"1234\" href=\"http://example.org/1.mp3\" type=\"audio/mpeg\"></link></entry>" //$NON-NLS-1$
				+ "<entry><title>Second</title>" //$NON-NLS-1$
				+ "<link rel=\"alternate\" href=\"http://example.org/2\" type=\"text/html\"></link><id>http://example.org/2</id></entry>" //$NON-NLS-1$
				+ "</feed>", convert(rss)); //$NON-NLS-1$
	}

	@Test
	public void convertsRss10FeedWithDublinCore() throws Exception {
		String rss = "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns=\"http://purl.org/rss/1.0/\"" //$NON-NLS-1$
				+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\">" //$NON-NLS-1$
				+ "<channel rdf:about=\"http://example.org/rss\"><title>Example</title>" //$NON-NLS-1$
				+ "<image rdf:resource=\"http://example.org/logo.png\"/>" //$NON-NLS-1$
				+ "<dc:date>2002-09-07T09:42:31+02:00</dc:date><dc:creator>Bob</dc:creator></channel>" //$NON-NLS-1$
				+ "<item rdf:about=\"http://example.org/1\"><title>One</title></item></rdf:RDF>"; //$NON-NLS-1$
		// The source's rdf and dc declarations move onto feed, and Atom becomes the default
		// namespace. Each rdf:about becomes a "via" link placed before the title. The image
		// resource becomes logo, dc:date becomes updated, and dc:creator becomes an author without
		// an email.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"" //$NON-NLS-1$
				+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns=\"http://www.w3.org/2005/Atom\">" //$NON-NLS-1$
				+ "<link rel=\"via\" href=\"http://example.org/rss\" type=\"text/html\"></link><title>Example</title>" //$NON-NLS-1$
				+ "<logo>http://example.org/logo.png</logo><updated>2002-09-07T09:42:31+02:00</updated>" //$NON-NLS-1$
				+ "<author><name>Bob</name></author>" //$NON-NLS-1$
				+ "<entry><link rel=\"via\" href=\"http://example.org/1\" type=\"text/html\"></link><title>One</title></entry>" //$NON-NLS-1$
				+ "</feed>", convert(rss)); //$NON-NLS-1$
	}

	@Test
	public void pullsConvertedTagsWithNextTag() throws Exception {
		RSS2ATOMEventReader reader = new RSS2ATOMEventReader(XMLInputFactory.newInstance()
				.createXMLStreamReader(new StringReader("<rss version=\"2.0\"><channel><title>T</title></channel></rss>"))); //$NON-NLS-1$
		// nextTag skips the character events between tags and returns only start and end elements
		// of the converted stream.
		assertEquals("feed", reader.nextTag().asStartElement().getName().getLocalPart()); //$NON-NLS-1$
		assertEquals("title", reader.nextTag().asStartElement().getName().getLocalPart()); //$NON-NLS-1$
		assertEquals("T", reader.nextEvent().asCharacters().getData()); //$NON-NLS-1$
		assertEquals("title", reader.nextTag().asEndElement().getName().getLocalPart()); //$NON-NLS-1$
		assertEquals("feed", reader.nextTag().asEndElement().getName().getLocalPart()); //$NON-NLS-1$
		// Once feed has ended no tag remains, so nextTag fails.
		assertThrows(XMLStreamException.class, () -> reader.nextTag());
	}

	@Test
	public void skipsEmptyItemLink() throws Exception {
		// An empty item link produces no link element, yet an empty id element is still written.
		assertEquals(FEED + "<entry><title>A</title><id></id></entry></feed>", //$NON-NLS-1$
				convert("<rss version=\"2.0\"><channel><item><title>A</title><link/></item></channel></rss>")); //$NON-NLS-1$
	}

	@Test
	public void closesFeedWithoutChannelOnce() throws Exception {
		// With no channel, the output is just the feed start and a single feed end.
		assertEquals(FEED + "</feed>", convert("<rss version=\"2.0\"></rss>")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void splitsPersonIntoNameAndEmail() throws Exception {
		assertEquals(FEED + "<author><name>Ann Smith</name><email>ann@example.org</email></author>" //$NON-NLS-1$
				+ "<author><name>Bob Jones</name><email>bob@example.org</email></author>" //$NON-NLS-1$
				+ "<author><name>Ann (Team)</name><email>ann@example.org</email></author></feed>", //$NON-NLS-1$
				convert("<rss version=\"2.0\"><channel><managingEditor>ann@example.org (Ann Smith)</managingEditor>" //$NON-NLS-1$
						+ "<author>Bob Jones (bob@example.org)</author>" //$NON-NLS-1$
						+ "<managingEditor>Ann (Team) (ann@example.org)</managingEditor></channel></rss>")); //$NON-NLS-1$
	}

	@Test
	public void refusesDocumentsThatAreNotRss() {
		// The root must be rss or RDF, matched by namespace as well as local name, so an rss root
		// in another namespace is refused too.
		assertThrows(XMLStreamException.class, () -> convert("<html><body/></html>")); //$NON-NLS-1$
		assertThrows(XMLStreamException.class,
				() -> convert("<rss xmlns=\"http://example.org/other\"><channel/></rss>")); //$NON-NLS-1$
	}
}
