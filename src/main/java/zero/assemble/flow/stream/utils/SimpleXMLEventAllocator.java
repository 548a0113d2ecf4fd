/*
 * Turns the current position of a StAX XMLStreamReader into an XMLEvent built through the
 * XMLEventFactory given to the constructor. The public allocate method switches on the reader's
 * event type and hands off to one private builder per kind. Each builder reads only the reader's
 * current state, so it is called once per position before the reader moves on. The one factory is
 * shared by every builder and by each allocator that newInstance returns. Event types without a
 * builder cause an XMLStreamException.
 */
package zero.assemble.flow.stream.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.Comment;
import javax.xml.stream.events.DTD;
import javax.xml.stream.events.EndDocument;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.EntityReference;
import javax.xml.stream.events.Namespace;
import javax.xml.stream.events.ProcessingInstruction;
import javax.xml.stream.events.StartDocument;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;
import javax.xml.stream.util.XMLEventAllocator;
import javax.xml.stream.util.XMLEventConsumer;

public class SimpleXMLEventAllocator implements XMLEventAllocator {

	/**
	 * Used to create every event. It is not null-checked, so a null factory fails only when the
	 * first event is built.
	 */
	private XMLEventFactory eventFactory;

	public SimpleXMLEventAllocator(XMLEventFactory eventFactory) {
		super();
		this.eventFactory = eventFactory;
	}

	/**
	 * Returns this same object rather than a copy, so every "new" instance shares one factory. No
	 * per-event state is kept in fields.
	 */
	public XMLEventAllocator newInstance() {
		return this;
	}

	/**
	 * Copies the attributes at indices 0 to count-1, in reader order, into a list sized exactly to
	 * the count.
	 */
	private List<Attribute> getAttributes(final XMLStreamReader reader) {
		final int attributeCount = reader.getAttributeCount();
		final List<Attribute> attrList = new ArrayList<Attribute>(attributeCount);
		for (int i = 0; i < attributeCount; i++) {
			final QName qn = reader.getAttributeName(i);
			final String value = reader.getAttributeValue(i);
			attrList.add(eventFactory.createAttribute(qn, value));
		}
		return attrList;
	}

	private List<Namespace> getNamespaces(final XMLStreamReader reader) {
		final int namespaceCount = reader.getNamespaceCount();
		final List<Namespace> nsList = new ArrayList<Namespace>(namespaceCount);
		for (int i = 0; i < namespaceCount; i++) {
			final String prefix = reader.getNamespacePrefix(i);
			final String namespace = reader.getNamespaceURI(i);
			// A null or empty prefix marks the default declaration (xmlns="u"), which uses the
			// one-argument factory call. A prefix "a" with URI u gives xmlns:a="u" through the
			// two-argument form.
			if (prefix == null || prefix.equals("")) {
				nsList.add(eventFactory.createNamespace(namespace));
			} else {
				nsList.add(eventFactory.createNamespace(prefix, namespace));
			}
		}
		return nsList;
	}

	/**
	 * Shared empty lists whose iterators stand in when an element has no attributes or namespaces.
	 */
	private static List<Attribute> emptyAttributes = Collections.emptyList();

	private static List<Namespace> emptyNamespaces = Collections.emptyList();

	private StartElement allocateStartElement(XMLStreamReader reader) throws XMLStreamException {
		Iterator<Attribute> attrIterator = emptyAttributes.iterator();
		Iterator<Namespace> namespaceIterator = emptyNamespaces.iterator();
		// deal with attributes
		if (reader.getAttributeCount() > 0) {
			attrIterator = getAttributes(reader).iterator();
		}
		if (reader.getNamespaceCount() > 0) {
			namespaceIterator = getNamespaces(reader).iterator();
		}

		return eventFactory.createStartElement(reader.getName(), attrIterator, namespaceIterator);
	}

	private EndElement allocateEndElement(XMLStreamReader reader) throws XMLStreamException {
		// End elements are created with no namespaces going out of scope, even when the matching
		// start tag declared some.
		return eventFactory.createEndElement(reader.getName(), emptyNamespaces.iterator());
	}

	private Characters allocateCharacters(XMLStreamReader reader) throws XMLStreamException {
		final String text = reader.getText();
		// Character data made up only of whitespace becomes a space event rather than a plain
		// characters event.
		if (reader.isWhiteSpace()) {
			return eventFactory.createSpace(text);
		} else {
			return eventFactory.createCharacters(text);
		}
	}

	private Characters allocateSpace(XMLStreamReader reader) throws XMLStreamException {
		return eventFactory.createSpace(reader.getText());
	}

	private Characters allocateCData(XMLStreamReader reader) throws XMLStreamException {
		return eventFactory.createCData(reader.getText());
	}

	private ProcessingInstruction allocatePI(XMLStreamReader reader) throws XMLStreamException {
		return eventFactory.createProcessingInstruction(reader.getPITarget(), reader.getPIData());
	}

	private Comment allocateComment(XMLStreamReader reader) throws XMLStreamException {
		return eventFactory.createComment(reader.getText());
	}

	private StartDocument allocateStartDocument(XMLStreamReader reader) throws XMLStreamException {
		return allocateXMLDeclaration(reader);
	}

	private EndDocument allocateEndDocument(XMLStreamReader reader) throws XMLStreamException {
		return eventFactory.createEndDocument();
	}

	private DTD allocateDTD(XMLStreamReader reader) throws XMLStreamException {
		return eventFactory.createDTD(reader.getText());
	}

	private EntityReference allocateEntityReference(XMLStreamReader reader) throws XMLStreamException {
		// The declaration argument is null, so the event carries only the entity's name.
		return eventFactory.createEntityReference(reader.getLocalName(), null);
	}

	/**
	 * Picks the fullest createStartDocument form the declared values allow. Encoding, version and
	 * an explicit standalone use all three, encoding with version uses two, and encoding alone
	 * uses one. Otherwise the factory defaults apply. For example, a declaration with a version
	 * but no encoding falls to the no-argument form.
	 */
	private StartDocument allocateXMLDeclaration(XMLStreamReader reader) throws XMLStreamException {
		String encoding = reader.getCharacterEncodingScheme();
		String version = reader.getVersion();

		boolean standalone = reader.isStandalone();
		boolean standaloneSet = reader.standaloneSet();

		// standaloneSet tells an explicit standalone attribute apart from the false that
		// isStandalone returns when none was given.
		if (encoding != null && version != null && standaloneSet) {
			return eventFactory.createStartDocument(encoding, version, standalone);
		} else {
			if (version != null && encoding != null) {
				return eventFactory.createStartDocument(encoding, version);
			} else if (encoding != null) {
				return eventFactory.createStartDocument(encoding);
			}
			return eventFactory.createStartDocument();
		}
	}

	public XMLEvent allocate(XMLStreamReader reader) throws XMLStreamException {
		XMLEvent event = null;
		switch (reader.getEventType()) {
		case XMLEvent.START_ELEMENT:
			event = allocateStartElement(reader);
			break;
		case XMLEvent.END_ELEMENT:
			event = allocateEndElement(reader);
			break;
		case XMLEvent.PROCESSING_INSTRUCTION:
			event = allocatePI(reader);
			break;
		case XMLEvent.CHARACTERS:
			event = allocateCharacters(reader);
			break;
		case XMLEvent.COMMENT:
			event = allocateComment(reader);
			break;
		case XMLEvent.SPACE:
			event = allocateSpace(reader);
			break;
		case XMLEvent.START_DOCUMENT:
			event = allocateStartDocument(reader);
			break;
		case XMLEvent.END_DOCUMENT:
			event = allocateEndDocument(reader);
			break;
		case XMLEvent.ENTITY_REFERENCE:
			event = allocateEntityReference(reader);
			break;
		case XMLEvent.DTD:
			event = allocateDTD(reader);
			break;
		case XMLEvent.CDATA:
			event = allocateCData(reader);
			break;
		default:
			// Types such as ATTRIBUTE, NAMESPACE, NOTATION_DECLARATION and ENTITY_DECLARATION end
			// up here, with their numeric code in the message.
			throw new XMLStreamException("Unable to allocate event[" + reader.getEventType() + "]!");
		}
		return event;
	}

	/**
	 * Builds one event for the reader's current position and passes it to the consumer. The reader
	 * itself is not advanced.
	 */
	public void allocate(XMLStreamReader reader, XMLEventConsumer consumer) throws XMLStreamException {
		consumer.add(allocate(reader));
	}
}
