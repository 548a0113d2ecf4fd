package zero.assemble.flow.feed.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Namespace;
import javax.xml.stream.events.StartDocument;
import javax.xml.stream.events.XMLEvent;
import javax.xml.stream.util.XMLEventAllocator;

import zero.assemble.flow.feed.events.DateTime;
import zero.assemble.flow.stream.utils.SimpleXMLEventAllocator;
import zero.assemble.flow.stream.utils.StAXUtils;

/**
 * Converts an RSS feed reader to Atom 1.0.
 * The {@link #parse() } method contains the main parsing logic used.
 */
public class RSS2ATOMEventReader implements XMLEventReader, FeedConstants {

	// known RSS feed namespaces
	private static final String RSS_USERLAND_NS2 = "http://backend.userland.com/rss2"; //$NON-NLS-1$
	private static final String RSS_USERLAND_NS21 = "http://backend.userland.com/rss2.1"; //$NON-NLS-1$
	private static final String RSS_USERLAND_NS = "http://backend.userland.com/rss"; //$NON-NLS-1$
	private static final String RSS_USERLAND_NSBLOG = "http://blogs.law.harvard.edu/tech/rss"; //$NON-NLS-1$
	private static final String DC_NS = "http://purl.org/dc/elements/1.1/"; //$NON-NLS-1$

	/** Namespace and name for RSS Content */
	private static final QName QN_CONTENT_ENCODED = new QName(
			"http://purl.org/rss/1.0/modules/content/", "encoded"); //$NON-NLS-1$ //$NON-NLS-2$

	/** Well-known RSS 2.0 namespaces */
	private static final Set<String> RSS_20_NS_SET = new HashSet<String>();
	static {
		RSS_20_NS_SET.add(RSS_USERLAND_NS2);
		RSS_20_NS_SET.add(RSS_USERLAND_NS21);
		RSS_20_NS_SET.add(RSS_USERLAND_NS);
		RSS_20_NS_SET.add(RSS_USERLAND_NSBLOG);
	}

	/** list of pending events to return from the reader. */
	private Queue<XMLEvent> eventList = new LinkedList<XMLEvent>();

	/**
	 * the XMLEventReader factory for creating events and allocating them from
	 * the source stream.
	 */
	private XMLEventFactory eventFactory = StAXUtils.instance.getEventFactory();

	/**
	 * The source reader.
	 */
	protected XMLStreamReader reader;

	/** Cloning XML Event Allocator */
	protected XMLEventAllocator allocator;

	public RSS2ATOMEventReader(XMLStreamReader reader) {
		this.reader = reader;
		this.allocator = new SimpleXMLEventAllocator(eventFactory);
		// The start document is queued up front, so the first event needs no parsing. It takes the
		// encoding and version of the source reader.
		StartDocument start = eventFactory.createStartDocument(
				reader.getEncoding(), reader.getVersion());
		eventList.add(start);
	}

	public boolean hasNext() {
		boolean result = false;
		try {
			// A stream error is reported as no further events.
			if (!this.eventList.isEmpty() || this.reader.hasNext())
				result = true;
		} catch (XMLStreamException ex) {
			result = false;
		}
		return result;
	}

	public XMLEvent nextEvent() throws XMLStreamException {
		// parse refills the queue. If it queues nothing, remove throws NoSuchElementException.
		if (this.eventList.isEmpty()) {
			parse();
		}

		return this.eventList.remove();
	}

	public XMLEvent peek() throws XMLStreamException {
		if (this.eventList.isEmpty()) {
			parse();
		}
		// Returns null if parsing queued nothing.
		return this.eventList.peek();

	}

	/**
	 * True until the root element has been turned into the Atom feed start.
	 */
	private boolean isFirstElement = true;
	private String version = null;
	private String feedNS = null;

	// get current namespace URI
	private String getCurrentNamespaceURI() throws XMLStreamException {
		String ns = this.reader.getNamespaceURI();
		// Unnamespaced elements are compared as "", which matches feedNS for a plain rss root.
		if (ns == null)
			ns = ""; //$NON-NLS-1$
		return ns;
	}

	/**
	 * Copies events from the current for the following child elements of the
	 * current position until the after the matching end-element for the
	 * currently scoped position is reached. Namespaces and attributes are
	 * included in the copied events.
	 * 
	 * @param withElement
	 *            - determines whether to include the current element as well as
	 *            all child elements, or whether to include only all child
	 *            elements.
	 * @throws XMLStreamException
	 */
	private void copyEvents(boolean withElement) throws XMLStreamException {
		// With the element included, level starts at 0 so its own start raises it to 1. Without
		// it, the reader is already past the start tag, so level starts at 1 and the enclosing end
		// tag brings it to 0 without being queued. For <d>a<b>x</b></d>: a, <b>, x and </b> are
		// queued, </d> is not.
		int level = withElement ? 0 : 1;
		while (true) {
			XMLEvent event = this.allocator.allocate(this.reader);
			if (event.isStartElement()) {
				level++;
			} else if (event.isEndElement()) {
				if (--level == 0) {
					if (withElement)
						eventList.add(event);
					return;
				}
			}
			eventList.add(event);
			// The reader is only advanced after queuing, so on return it rests on the matching end
			// tag; the caller's next read moves past it.
			this.reader.next();
		}

	}

	private boolean parsingItem = false;
	private String itemID = null;
	private String itemLink = null;

	/**
	 * Main parsing function. Reads from the source reader and queues the
	 * converted Atom events.
	 * 
	 * @throws XMLStreamException
	 */
	private void parse() throws XMLStreamException {

		while (this.reader.hasNext()) {
			int type = this.reader.next();

			switch (type) {

			case XMLEvent.START_ELEMENT:
				if (isFirstElement) {
					parseFeedElement();
					isFirstElement = false;
				} else {
					String namespaceURI = getCurrentNamespaceURI();
					String localName = this.reader.getLocalName();
					if (namespaceURI.equals(this.feedNS)) {
						// A false result means the element was skipped and nothing was queued, so
						// the loop reads on instead of returning with an empty queue.
						if (!parseRSSElement(localName)) {
							continue;
						}
					} else if (namespaceURI.equals(QN_CONTENT_ENCODED
							.getNamespaceURI())
							&& localName.equals(QN_CONTENT_ENCODED
									.getLocalPart())) {
						addContent();
					} else if (namespaceURI.equals(DC_NS)
							&& version.equals("1.0")) { //$NON-NLS-1$
						if (!parseDCElement(localName)) {
							continue;
						}
					} else {
						this.copyEvents(true);
					}
				}
				// One source start element per call, so events are produced on demand rather than
				// for the whole feed at once.
				return;

			// Converted elements leave the reader on their own end tag, which the next read steps
			// over. This branch therefore sees only ends of elements whose children were parsed
			// one by one, and only the item end yields output.
			case XMLEvent.END_ELEMENT:

				String ns = getCurrentNamespaceURI();

				if (ns.equals(this.feedNS)) {
					String name = this.reader.getLocalName();

					if (name.equals("item")) { //$NON-NLS-1$
						// set ID from link
						if ((this.itemID == null) && (this.itemLink != null))
							addSimpleElementWithValue("id", this.itemLink); //$NON-NLS-1$
						this.eventList.add(this.eventFactory
								.createEndElement(
										ATOM10_ENTRY_QN, null));
						// Item state is reset so the next item starts with no id or link, and
						// descriptions and links outside items go to channel handling.
						parsingItem = false;
						itemID = null;
						itemLink = null;
						return;
					}
				} 
				continue;

			case XMLEvent.END_DOCUMENT:
				addEndDocument();
				return;
			}
		}
	}

	// add the end of document to the stream
	private void addEndDocument() {
		this.eventList.add(this.eventFactory.createEndElement(
				ATOM10_FEED_QN, null));
		this.eventList.add(this.eventFactory.createEndDocument());
	}

	// add a LINK element with REL, HREF, and TITLE values
	private boolean addLink(String rel, String link, String title)
			throws XMLStreamException {
		boolean result = false;
		// A null or blank link queues nothing and returns false. The href is trimmed.
		if (link != null) {
			link = link.trim();
			if (link.length() > 0) {
				List<Attribute> attrs = new ArrayList<Attribute>();
				attrs.add(this.eventFactory.createAttribute(ATTR_REL_QN,
						rel));
				attrs.add(this.eventFactory.createAttribute(ATTR_HREF_QN,
						link));
				if (title != null)
					attrs.add(this.eventFactory.createAttribute(ATTR_TITLE_QN,
							title));
				this.eventList.add(this.eventFactory.createStartElement(
						ATOM10_LINK_QN, attrs.iterator(), null));
				this.eventList.add(this.eventFactory
						.createEndElement(ATOM10_LINK_QN, null));
				result = true;
			}
		}
		return result;

	}

	// add a LINK element with REL and HREF values
	private boolean addLink(String rel, String link) throws XMLStreamException {
		boolean result = false;
		if (link != null) {
			link = link.trim();
			if (link.length() > 0) {
				List<Attribute> attrs = new ArrayList<Attribute>();
				attrs.add(this.eventFactory.createAttribute(ATTR_REL_QN,
						rel));
				attrs.add(this.eventFactory.createAttribute(ATTR_TYPE_QN,
						"text/html")); //$NON-NLS-1$
				attrs.add(this.eventFactory.createAttribute(ATTR_HREF_QN,
						link));
				this.eventList.add(this.eventFactory.createStartElement(
						ATOM10_LINK_QN, attrs.iterator(), null));
				this.eventList.add(this.eventFactory
						.createEndElement(ATOM10_LINK_QN, null));
				result = true;
			}
		}
		return result;
	}

	// add a LINK element with REL value and extract HREF from current element
	// text
	private boolean addLink(String rel) throws XMLStreamException {
		String link = this.reader.getElementText();
		return addLink(rel, link);
	}

	// add an Atom element with the specified name and value
	private boolean addSimpleElementWithValue(String name, String value)
			throws XMLStreamException {
		this.eventList.add(this.eventFactory.createStartElement(
				"", "http://www.w3.org/2005/Atom", name)); //$NON-NLS-1$ //$NON-NLS-2$
		// A null value gives an empty element.
		if (value != null)
			this.eventList.add(this.eventFactory
					.createCharacters(value));
		this.eventList.add(this.eventFactory.createEndElement(
				"", "http://www.w3.org/2005/Atom", name)); //$NON-NLS-1$ //$NON-NLS-2$
		return true;
	}

	// add an Atom Date element with the specified name and date value
	private boolean addDate(String name, String value)
			throws XMLStreamException {

		if (value != null) {
			// The DateTime is queued as the character content of the element. A null value queues
			// nothing, yet true is still returned.
			DateTime dt = new DateTime(value);
			this.eventList.add(this.eventFactory.createStartElement(
					"", "http://www.w3.org/2005/Atom", name)); //$NON-NLS-1$ //$NON-NLS-2$
			this.eventList.add(dt);
			this.eventList.add(this.eventFactory.createEndElement(
					"", "http://www.w3.org/2005/Atom", name)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return true;
	}

	// add an Atom Date element and use the current text value for the date
	private boolean addDate(String name) throws XMLStreamException {
		String value = this.reader.getElementText();
		return addDate(name, value);
	}

	// add an Atom element and use the current text value for the element's
	// value
	private boolean addSimpleElement(String name) throws XMLStreamException {
		this.eventList.add(this.eventFactory.createStartElement(
				"", "http://www.w3.org/2005/Atom", name)); //$NON-NLS-1$ //$NON-NLS-2$
		String value = getInnerText();
		if (value != null)
			this.eventList.add(this.eventFactory
					.createCharacters(value));
		this.eventList.add(this.eventFactory.createEndElement(
				"", "http://www.w3.org/2005/Atom", name)); //$NON-NLS-1$ //$NON-NLS-2$
		return true;
	}

	// add an Atom Person element and use the current text value for the email
	// address
	private boolean addPerson(String personType) throws XMLStreamException {
		boolean result = false;
		String person = this.reader.getElementText();
		if (person != null) {
			person = person.trim();
			if (person.length() > 0) {
				this.eventList.add(this.eventFactory.createStartElement(
						"", "http://www.w3.org/2005/Atom", personType)); //$NON-NLS-1$ //$NON-NLS-2$

				// Splits "a@b (Ann)" or "Ann (a@b)". The text after the last "(" loses its final
				// character, taken to be ")". If that part holds an "@" it is the email; otherwise
				// the two halves swap, so "a@b (Ann)" gives name "Ann" and email "a@b". Both halves
				// are trimmed. A "(" or "@" at position 0 is not counted.
				int index = person.lastIndexOf("("); //$NON-NLS-1$
				if (index > 0) {
					String authorname = person.substring(0, index).trim();
					String authoremail = person.substring(index + 1, person
							.length() - 1).trim();

					if (authoremail.indexOf("@") > 0) { //$NON-NLS-1$
						addSimpleElementWithValue("name", authorname); //$NON-NLS-1$
						addSimpleElementWithValue("email", authoremail); //$NON-NLS-1$
					} else {
						addSimpleElementWithValue("name", authoremail); //$NON-NLS-1$
						addSimpleElementWithValue("email", authorname); //$NON-NLS-1$
					}
				} else if (person.indexOf("@") > 0) { //$NON-NLS-1$
					addSimpleElementWithValue("name", person); //$NON-NLS-1$
					addSimpleElementWithValue("email", person); //$NON-NLS-1$
				} else {
					addSimpleElementWithValue("name", person); //$NON-NLS-1$
				}
				this.eventList.add(this.eventFactory.createEndElement(
						"", "http://www.w3.org/2005/Atom", personType)); //$NON-NLS-1$ //$NON-NLS-2$
				result = true;
			}
		}
		return result;
	}

	// add an Atom GENERATOR element
	private boolean addGenerator() throws XMLStreamException {
		boolean result = false;
		String value = this.reader.getElementText();
		if (value != null) {
			this.eventList.add(this.eventFactory.createStartElement(
					ATOM10_GENERATOR_QN, null, null));
			this.eventList.add(this.eventFactory
					.createCharacters(value));
			this.eventList.add(this.eventFactory.createEndElement(
					ATOM10_GENERATOR_QN, null));
			result = true;
		}
		return result;
	}

	// add an Atom ENTRY element
	private boolean addItem() throws XMLStreamException {
		this.eventList.add(this.eventFactory.createStartElement(
				ATOM10_ENTRY_QN, null, null));

		// add about as link
		processRDFAbout();
		return true;
	}

	// add an Atom SUMMARY or CONTENT element
	private boolean addTextContent(QName qname) throws XMLStreamException {
		List<Attribute> attrs = new ArrayList<Attribute>();
		attrs.add(this.eventFactory.createAttribute(
				ATTR_TYPE_QN, "html")); //$NON-NLS-1$

		// Prefixed namespaces of the source element are declared again so copied child markup
		// using those prefixes still resolves. The default namespace is left out so it cannot
		// replace the Atom default on the new element.
		List<Namespace> nsList = processNamespaces();

		this.eventList.add(this.eventFactory.createStartElement(qname, attrs
				.iterator(), nsList.iterator()));
		// Steps past the source start tag so copyEvents(false) queues only the children.
		this.reader.next();
		copyEvents(false);
		this.eventList.add(this.eventFactory.createEndElement(qname, null));

		return true;
	}

	// add an Atom SUMMARY element
	private boolean addSummary() throws XMLStreamException {
		return addTextContent(ATOM10_SUMMARY_QN);
	}

	// add an Atom CONTENT element
	private boolean addContent() throws XMLStreamException {
		return addTextContent(ATOM10_CONTENT_QN);
	}

	// add an Atom LINK REL=Enclosure element
	private boolean addEnclosure() {
		List<Attribute> attrs = new ArrayList<Attribute>();

		String url = this.reader.getAttributeValue("", //$NON-NLS-1$
				"url"); //$NON-NLS-1$
		String type = this.reader.getAttributeValue("", //$NON-NLS-1$
				"type"); //$NON-NLS-1$
		String length = this.reader.getAttributeValue(
				"", "length"); //$NON-NLS-1$ //$NON-NLS-2$

		// rel is always enclosure; url, type and length appear only if present on the source. The
		// reader is not advanced, so the enclosure end tag is later seen by parse and ignored.
		attrs.add(this.eventFactory.createAttribute(ATTR_REL_QN, "enclosure")); //$NON-NLS-1$
		if (url != null)
			attrs.add(this.eventFactory.createAttribute(ATTR_HREF_QN,
					url));
		if (type != null)
			attrs.add(this.eventFactory.createAttribute(ATTR_TYPE_QN,
					type));
		if (length != null)
			attrs.add(this.eventFactory.createAttribute(ATTR_LENGTH_QN,
					length));

		this.eventList.add(this.eventFactory.createStartElement(
				ATOM10_LINK_QN, attrs.iterator(), null));
		this.eventList.add(this.eventFactory.createEndElement(
				ATOM10_LINK_QN, null));

		return true;
	}

	// add an Atom category as element attribute
	private boolean addCategory() throws XMLStreamException {
		// Attributes can be read only while the reader is on the start tag, so domain is read
		// before getElementText moves to the end tag.
		String domain = this.reader.getAttributeValue("", //$NON-NLS-1$
				"domain"); //$NON-NLS-1$
		String category = this.reader.getElementText();

		List<Attribute> attrs = new ArrayList<Attribute>();
		if (category != null)
			attrs.add(this.eventFactory.createAttribute(ATTR_TERM_QN,
					category));
		if (domain != null)
			attrs.add(this.eventFactory.createAttribute(ATTR_SCHEME_QN,
					domain));
		this.eventList.add(this.eventFactory.createStartElement(
				ATOM10_CATEGORY_QN, attrs.iterator(), null));
		this.eventList.add(this.eventFactory
				.createEndElement(ATOM10_CATEGORY_QN, null));
		return true;
	}

	// add an RSS image element as an Atom logo element
	private boolean addIcon() throws XMLStreamException {

		boolean result = false;
		QName urlQN = new QName(feedNS, "url"); //$NON-NLS-1$
		// ensure that the url element exists
		if (this.toElement(urlQN)) {
			result = addSimpleElement("logo"); //$NON-NLS-1$
			// skip the url element and end of image element
			this.reader.next();
			this.toEndOfElement(1);
		}
		return result;
	}

	// get the attribute without namespace, falling back to the RDF namespace
	private String getRDFAttributeValue(String attr) throws XMLStreamException {

		// Unprefixed attribute first, then the same name in the RDF namespace.
		String value = this.reader.getAttributeValue("", attr); //$NON-NLS-1$
		if (value == null) {
			value = this.reader.getAttributeValue(
					"http://www.w3.org/1999/02/22-rdf-syntax-ns#", attr); //$NON-NLS-1$
		}
		return value;
	}

	/*
	 * parse DC elements
	 * 
	 * rights --> rights, date --> updated, publisher --> generator,
	 * creator --> author, contributor --> contributor; others are copied
	 */
	private boolean parseDCElement(String name) throws XMLStreamException {

		// dc elements with unique names
		if (name.equals("rights")) { //$NON-NLS-1$
			return addSimpleElement("rights"); //$NON-NLS-1$
		}
		if (name.equals("date")) { //$NON-NLS-1$
			return addDate("updated"); //$NON-NLS-1$
		}
		if (name.equals("publisher")) //$NON-NLS-1$
		{
			return addGenerator();
		}
		if (name.equals("creator")) { //$NON-NLS-1$
			return addPerson("author"); //$NON-NLS-1$
		}
		if (name.equals("contributor")) { //$NON-NLS-1$
			return addPerson("contributor"); //$NON-NLS-1$
		}
		// Other Dublin Core elements are copied verbatim, the element itself included.
		this.copyEvents(true);
		return true;

	}

	/*
	 * parse RSS elements
	 * 
	 * title --> title, link --> link (and id for the channel), copyright -->
	 * rights, managingEditor / author --> author, generator --> generator,
	 * image --> logo, item --> entry, enclosure --> link, comments --> link,
	 * [item]pubDate --> published and updated, lastBuildDate --> updated,
	 * guid --> id, source --> via link, category --> category,
	 * description --> summary (item) or subtitle (channel)
	 * 
	 * all other elements are skipped
	 */
	private boolean parseRSSElement(String name) throws XMLStreamException {

		// most popular elements
		if (name.equals("title")) { //$NON-NLS-1$
			return addSimpleElement(name);
		}
		if (name.equals("link")) { //$NON-NLS-1$

			// The item link is kept as the id fallback used at the item's end; an empty one queues
			// nothing, so parse reads on. The channel link also serves directly as the feed id.
			if (parsingItem) {
				String link = getInnerText();
				// save this value to use for "id"
				itemLink = link;
				return addLink("alternate", link); //$NON-NLS-1$
			} else {
				String link = getInnerText();
				addLink("alternate", link); //$NON-NLS-1$
				addSimpleElementWithValue("id", link); //$NON-NLS-1$
			}

			return true;
		}
		if (name.equals("copyright")) //$NON-NLS-1$
			return addSimpleElement("rights"); //$NON-NLS-1$

		/*
		 * the managingEditor holds an e-mail address, optionally with a name;
		 * addPerson splits it into name and email.
		 */
		if (name.equals("managingEditor")) { //$NON-NLS-1$
			return addPerson("author"); //$NON-NLS-1$
		}
		if (name.equals("author")) { //$NON-NLS-1$
			return addPerson("author"); //$NON-NLS-1$
		}
		// Generator
		if (name.equals("generator")) //$NON-NLS-1$
		{
			return addGenerator();
		}

		// can be an image ref or icon
		if (name.equals("image")) { //$NON-NLS-1$
			boolean result = false;

			// RSS 1.0 references the image through an rdf:resource attribute
			if (this.version.equals("1.0")) { //$NON-NLS-1$
				String value = getRDFAttributeValue("resource"); //$NON-NLS-1$
				if (value != null)
					result = addSimpleElementWithValue("logo", value); //$NON-NLS-1$
				else
					toEndOfElement(0);
			} else {
				// parse icon sub-elements
				result = addIcon();
			}

			return result;
		}
		if (name.equals("item")) { //$NON-NLS-1$
			parsingItem = true;
			return addItem();
		}
		if (name.equals("enclosure")) { //$NON-NLS-1$
			return addEnclosure();
		}
		if (name.equals("comments")) { //$NON-NLS-1$
			return addLink("comments"); //$NON-NLS-1$
		}
		if (name.equals("pubDate")) { //$NON-NLS-1$
			// One pubDate fills both published and updated. Outside an item it is skipped and
			// false is returned.
			if (parsingItem) {
				String value = this.reader.getElementText();
				addDate("published", value); //$NON-NLS-1$
				addDate("updated", value); //$NON-NLS-1$
				return true;
			} else
				toEndOfElement(0);
		} else if (name.equals("lastBuildDate")) { //$NON-NLS-1$
			return addDate("updated"); //$NON-NLS-1$
		}

		if (name.equals("guid")) { //$NON-NLS-1$
			String id = getInnerText();
			itemID = id;
			return addSimpleElementWithValue("id", id); //$NON-NLS-1$
		}

		if (name.equals("source")) { //$NON-NLS-1$
			// The url attribute is read before getElementText for the same reason: afterwards the
			// reader is on the end tag.
			String link = this.reader.getAttributeValue("", //$NON-NLS-1$
					"url"); //$NON-NLS-1$
			String title = this.reader.getElementText();
			return addLink("via", link, title); //$NON-NLS-1$
		}
		if (name.equals("category")) { //$NON-NLS-1$
			return addCategory();
		}
		if (name.equals("description")) //$NON-NLS-1$
		{
			if (parsingItem)
				return addSummary();
			else
				return addSimpleElement("subtitle"); //$NON-NLS-1$
		} else {
			// Unmapped RSS elements are skipped with all their content.
			toEndOfElement(0);
		}
		return false;
	}

	// process all of the namespaces on the current element and create the
	// associated namespace objects
	private List<Namespace> processNamespaces() {
		int namespaceCount = reader.getNamespaceCount();
		List<Namespace> nsList = new ArrayList<Namespace>(namespaceCount);
		for (int i = 0; i < namespaceCount; ++i) {
			String prefix = reader.getNamespacePrefix(i);
			String namespace = reader.getNamespaceURI(i);
			// The default namespace declaration has a null or empty prefix and is skipped.
			if (prefix != null && prefix.length() > 0)
				nsList.add(this.eventFactory.createNamespace(prefix,
						namespace));
		}
		return nsList;
	}

	// for RSS 1.0, add the rdf:about value as a "via" link
	private void processRDFAbout() throws XMLStreamException {

		if (this.version.equals("1.0")) { //$NON-NLS-1$
			String value = getRDFAttributeValue("about"); //$NON-NLS-1$
			if (value != null) {
				addLink("via", value); //$NON-NLS-1$
			}
		}
	}

	// determine the RSS feed type and create the Atom feed start element.
	private boolean parseFeedElement() throws XMLStreamException {

		QName rssName = reader.getName();

		// get RSS feed version for start element
		if (rssName.equals(RSS_10_QN)) {
			version = "1.0"; //$NON-NLS-1$
			feedNS = "http://purl.org/rss/1.0/"; //$NON-NLS-1$
		} else if (rssName.equals(RSS_QN)) {
			version = reader.getAttributeValue("", //$NON-NLS-1$
					"version"); //$NON-NLS-1$
			// version <= 0.9
			if (version == null)
				version = "0.9"; //$NON-NLS-1$
			feedNS = ""; //$NON-NLS-1$
		} else if (rssName.getLocalPart().equals("rss")) { //$NON-NLS-1$
			version = reader.getAttributeValue("", "version"); //$NON-NLS-1$ //$NON-NLS-2$
			feedNS = rssName.getNamespaceURI();

			// With no version attribute, a known RSS 2.0 namespace implies version 2.0; any other
			// namespace is rejected.
			if (version == null) {
				if (RSS_20_NS_SET.contains(this.feedNS))
					version = "2.0"; //$NON-NLS-1$
				else
					// unknown RSS feed namespace and no version
					throw new XMLStreamException(
							"Unknown RSS feed version"); //$NON-NLS-1$
			}
		} else {
			throw new XMLStreamException("Unsupported RSS feed format"); //$NON-NLS-1$

		}

		// create Atom feed start element
		List<Namespace> nsList = processNamespaces();
		// Source prefixed namespaces are kept and Atom becomes the default namespace of the
		// output.
		nsList.add(this.eventFactory
				.createNamespace("http://www.w3.org/2005/Atom")); //$NON-NLS-1$

		this.eventList.add(this.eventFactory.createStartElement(
				ATOM10_FEED_QN, null, nsList.iterator()));

		// skip to the channel
		QName channelQN = new QName(this.feedNS, "channel"); //$NON-NLS-1$
		// The channel's rdf:about becomes a via link for RSS 1.0. Without a channel the feed is
		// closed at the end of the document.
		if (this.toElement(channelQN))
			processRDFAbout();

		return true;

	}

	/***************************************************************************
	 * private utility functions
	 **************************************************************************/

	/*
	 * skip to the end of the current element, starting from the given
	 * nesting level
	 */
	private void toEndOfElement(int level) throws XMLStreamException {

		int eventType = this.reader.getEventType();

		while (true) {
			if (eventType == XMLStreamConstants.START_ELEMENT)
				++level;
			else if (eventType == XMLStreamConstants.END_ELEMENT) {
				--level;
				if (level <= 0)
					return;
			}
			eventType = this.reader.next();
		}
	}

	// skip forward to the given element inside the current element; returns
	// false if the end of the current element is reached first
	// assume starting event is a start element
	private boolean toElement(QName elemQN) throws XMLStreamException {
		assert this.reader.getEventType() == XMLStreamConstants.START_ELEMENT;
		boolean result = false;
		// Level 1 stands for the current element. A match is accepted at any depth, and the reader
		// stays on the matching start tag. Reaching the current element's end tag returns false.
		int level = 1;

		while (this.reader.hasNext()) {
			int type = this.reader.next();

			if (type == XMLStreamConstants.START_ELEMENT) {
				if (this.reader.getName().equals(elemQN)) {
					result = true;
					break;
				}
				level++;
			} else if (type == XMLStreamConstants.END_ELEMENT) {

				level--;
				if (level <= 0)
					break;
			}
		}

		return result;
	}

	// get inner text for current element, including text of nested elements
	private String getInnerText() throws XMLStreamException {

		// Text of nested elements is concatenated and tags dropped: <t>a<b>b</b>c</t> gives "abc".
		// Returns at the current element's end tag, leaving the reader there.
		StringBuilder buffer = new StringBuilder();
		int level = 0;

		while (true) {
			switch (this.reader.next()) {
			case XMLEvent.START_ELEMENT:
				level++;
				break;
			case XMLEvent.END_ELEMENT:
				if (--level < 0) {
					return buffer.toString();
				}
				break;
			case XMLEvent.CHARACTERS:
			case XMLEvent.ENTITY_REFERENCE:
			case XMLEvent.CDATA: {
				buffer.append(this.reader.getText());
				break;
			}
			}
		}
	}

	/***************************************************************************
	 * Delegate methods from XMLStreamReader
	 **************************************************************************/

	public void close() throws XMLStreamException {
		this.reader.close();
	}

	public String getElementText() throws XMLStreamException {
		return this.reader.getElementText();
	}

	public Object getProperty(String name) throws IllegalArgumentException {
		return null;
	}

	public XMLEvent nextTag() throws XMLStreamException {
		// skips the start document, white space, comments and processing instructions of the
		// converted events
		XMLEvent event = nextEvent();
		while (event.isStartDocument() || event.isProcessingInstruction()
				|| event.getEventType() == XMLStreamConstants.COMMENT
				|| (event.isCharacters() && event.asCharacters().isWhiteSpace()))
			event = nextEvent();
		if (!event.isStartElement() && !event.isEndElement())
			throw new XMLStreamException("expected a start or end tag"); //$NON-NLS-1$
		return event;
	}

	/***************************************************************************
	 * Iterator Methods
	 **************************************************************************/

	public Object next() {
		try {
			return nextEvent();
		} catch (XMLStreamException ex) {
			// Iterator.next cannot throw checked exceptions, so stream errors are turned into
			// NoSuchElementException.
			throw new NoSuchElementException();
		}
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

}
