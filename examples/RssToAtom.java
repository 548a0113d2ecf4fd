import java.io.FileInputStream;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;

import zero.assemble.flow.feed.utils.RSS2ATOMEventReader;

/**
 * Prints the RSS feed in the file named as the argument as an Atom 1.0 document.
 */
public class RssToAtom {

	public static void main(String[] args) throws Exception {
		RSS2ATOMEventReader reader = new RSS2ATOMEventReader(XMLInputFactory.newInstance()
				.createXMLStreamReader(new FileInputStream(args[0])));
		XMLEventWriter writer = XMLOutputFactory.newInstance().createXMLEventWriter(System.out);
		// add(XMLEventReader) pulls every event from the converting reader and writes it, so the
		// whole feed is converted in this one call.
		writer.add(reader);
		writer.close();
		// The writer ends without a newline of its own, so this ends the output with one.
		System.out.println();
	}
}
