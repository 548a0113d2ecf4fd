/*
 * Reads a document through an input factory that uses SimpleXMLEventAllocator with the shared
 * event factory. It checks the type of each event, then writes the events back and compares the
 * output with the input.
 */
package zero.assemble.flow.stream.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.events.XMLEvent;

import org.junit.jupiter.api.Test;

public class SimpleXMLEventAllocatorTest {

	@Test
	public void allocatesTheEventsOfADocument() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><a xmlns=\"urn:a\" xmlns:b=\"urn:b\" id=\"1\">" //$NON-NLS-1$
				+ "\n <b:c b:x=\"y\">t</b:c><!--note--></a>"; //$NON-NLS-1$
		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setEventAllocator(new SimpleXMLEventAllocator(StAXUtils.instance.getEventFactory()));
		XMLEventReader reader = factory.createXMLEventReader(new StringReader(xml));
		StringWriter out = new StringWriter();
		XMLEventWriter writer = XMLOutputFactory.newInstance().createXMLEventWriter(out);
		StringBuilder types = new StringBuilder();
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			types.append(event.getEventType()).append(' ');
			writer.add(event);
		}
		writer.close();
		// These are the StAX event constants: 7 start document, 1 start element, 4 characters, 2
		// end element, 5 comment and 8 end document. The first 4 is the newline and space before
		// b:c.
		assertEquals("7 1 4 1 4 2 5 2 8 ", types.toString()); //$NON-NLS-1$
		// An exact round trip requires the namespaces, the prefixed attribute and the comment all
		// to survive allocation.
		assertEquals(xml, out.toString());
	}
}
