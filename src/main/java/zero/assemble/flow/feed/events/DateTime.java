/*
 * Turns a feed date string into Atom's RFC 3339 text once, in the constructor. It then serves that
 * text as a read-only character event, which a StAX writer can emit inside an Atom date element.
 * The trimmed text's shape selects one of three parsers, and text that none of them accepts is
 * kept. The event methods describe plain character data that is not whitespace.
 */
package zero.assemble.flow.feed.events;

import java.io.IOException;
import java.io.Writer;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import javax.xml.namespace.QName;
import javax.xml.stream.Location;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * The character content of an Atom date element: an RSS or Dublin Core date written in Atom's
 * form, RFC 3339.
 */
public class DateTime implements Characters {

	/**
	 * XXX prints "Z" for a zero offset and "+02:00" otherwise, and seconds are always written, so
	 * 09:42 at +02:00 becomes "09:42:00+02:00".
	 */
	private static final DateTimeFormatter RFC_3339 = DateTimeFormatter
			.ofPattern("uuuu-MM-dd'T'HH:mm:ssXXX"); //$NON-NLS-1$

	private String data;

	/**
	 * @param value
	 *            an RFC 822 date (RSS) or a W3C-DTF date (Dublin Core). Text that is no such date
	 *            is kept as it was given.
	 */
	public DateTime(String value) {
		String text = value.trim();
		try {
			OffsetDateTime date;
			// A space inside the text selects RFC 1123, the RSS form. A 'T' selects an ISO
			// date-time with an offset, and anything else is a bare ISO date. "last Tuesday"
			// contains a space, so it fails in the RFC 1123 branch.
			if (text.indexOf(' ') > 0)
				date = OffsetDateTime.parse(text, DateTimeFormatter.RFC_1123_DATE_TIME);
			else if (text.indexOf('T') > 0)
				date = OffsetDateTime.parse(text);
			else
				// a date alone is midnight UTC
				date = LocalDate.parse(text).atStartOfDay().atOffset(ZoneOffset.UTC);
			this.data = date.format(RFC_3339);
		} catch (DateTimeParseException ex) {
			// Stores the untrimmed input, so any surrounding whitespace stays in unparsed text.
			this.data = value;
		}
	}

	public String getData() {
		return this.data;
	}

	public boolean isWhiteSpace() {
		return false;
	}

	public boolean isCData() {
		return false;
	}

	public boolean isIgnorableWhiteSpace() {
		return false;
	}

	public int getEventType() {
		return XMLEvent.CHARACTERS;
	}

	public Location getLocation() {
		return null;
	}

	public boolean isStartElement() {
		return false;
	}

	public boolean isAttribute() {
		return false;
	}

	public boolean isNamespace() {
		return false;
	}

	public boolean isEndElement() {
		return false;
	}

	public boolean isEntityReference() {
		return false;
	}

	public boolean isProcessingInstruction() {
		return false;
	}

	public boolean isCharacters() {
		return true;
	}

	public boolean isStartDocument() {
		return false;
	}

	public boolean isEndDocument() {
		return false;
	}

	public StartElement asStartElement() {
		throw new ClassCastException();
	}

	public EndElement asEndElement() {
		throw new ClassCastException();
	}

	public Characters asCharacters() {
		return this;
	}

	public QName getSchemaType() {
		return null;
	}

	/**
	 * Escapes only <, & and >, which is enough for element content, so "a<b" is written as
	 * "a&lt;b".
	 */
	public void writeAsEncodedUnicode(Writer writer) throws XMLStreamException {
		try {
			for (int i = 0; i < this.data.length(); i++) {
				char c = this.data.charAt(i);
				if (c == '<')
					writer.write("&lt;"); //$NON-NLS-1$
				else if (c == '&')
					writer.write("&amp;"); //$NON-NLS-1$
				else if (c == '>')
					writer.write("&gt;"); //$NON-NLS-1$
				else
					writer.write(c);
			}
		} catch (IOException ex) {
			// Wraps the writer's IOException so that callers handle only XMLStreamException.
			throw new XMLStreamException(ex);
		}
	}
}
