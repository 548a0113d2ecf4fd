package zero.assemble.flow.stream.utils;

import javax.xml.stream.XMLEventFactory;

/**
 * Shared StAX objects.
 */
public class StAXUtils {

	/** The shared instance. */
	public static final StAXUtils instance = new StAXUtils();

	/**
	 * A single factory, created when the class loads, serves every caller.
	 */
	private XMLEventFactory eventFactory = XMLEventFactory.newInstance();

	/**
	 * @return the factory with which events are built.
	 */
	public XMLEventFactory getEventFactory() {
		return this.eventFactory;
	}
}
