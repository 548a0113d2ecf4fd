/*
 * Covers each parse branch and the fallback. A GMT date padded with whitespace becomes Z, a time
 * without seconds gains ":00", a bare date becomes midnight UTC, and text that is not a date comes
 * back unchanged.
 */
package zero.assemble.flow.feed.events;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class DateTimeTest {

	@Test
	public void writesRssAndDublinCoreDatesInAtomForm() {
		assertEquals("2002-09-07T09:42:31Z", new DateTime(" Sat, 07 Sep 2002 09:42:31 GMT\n").getData()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("2002-09-07T09:42:00+02:00", new DateTime("2002-09-07T09:42+02:00").getData()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("2002-09-07T00:00:00Z", new DateTime("2002-09-07").getData()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("last Tuesday", new DateTime("last Tuesday").getData()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
