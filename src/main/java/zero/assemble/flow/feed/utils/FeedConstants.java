package zero.assemble.flow.feed.utils;

import javax.xml.namespace.QName;

/**
 * Names of the Atom 1.0 elements and attributes written, and of the RSS feed roots read.
 */
public interface FeedConstants {

	// Atom 1.0 elements
	QName ATOM10_FEED_QN = new QName("http://www.w3.org/2005/Atom", "feed"); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Every Atom element is in the Atom namespace. The converted output declares it as the default
	 * namespace, so these names are written without a prefix.
	 */
	QName ATOM10_ENTRY_QN = new QName("http://www.w3.org/2005/Atom", "entry"); //$NON-NLS-1$ //$NON-NLS-2$
	QName ATOM10_LINK_QN = new QName("http://www.w3.org/2005/Atom", "link"); //$NON-NLS-1$ //$NON-NLS-2$
	QName ATOM10_GENERATOR_QN = new QName("http://www.w3.org/2005/Atom", "generator"); //$NON-NLS-1$ //$NON-NLS-2$
	QName ATOM10_SUMMARY_QN = new QName("http://www.w3.org/2005/Atom", "summary"); //$NON-NLS-1$ //$NON-NLS-2$
	QName ATOM10_CONTENT_QN = new QName("http://www.w3.org/2005/Atom", "content"); //$NON-NLS-1$ //$NON-NLS-2$
	QName ATOM10_CATEGORY_QN = new QName("http://www.w3.org/2005/Atom", "category"); //$NON-NLS-1$ //$NON-NLS-2$

	// attributes, with no namespace
	QName ATTR_REL_QN = new QName("rel"); //$NON-NLS-1$
	/**
	 * These have no namespace URI. A prefixed attribute of the same local name is a different
	 * QName.
	 */
	QName ATTR_HREF_QN = new QName("href"); //$NON-NLS-1$
	QName ATTR_TITLE_QN = new QName("title"); //$NON-NLS-1$
	QName ATTR_TYPE_QN = new QName("type"); //$NON-NLS-1$
	QName ATTR_LENGTH_QN = new QName("length"); //$NON-NLS-1$
	QName ATTR_TERM_QN = new QName("term"); //$NON-NLS-1$
	QName ATTR_SCHEME_QN = new QName("scheme"); //$NON-NLS-1$

	// RSS feed roots: RSS 0.9x and 2.0, and RSS 1.0
	QName RSS_QN = new QName("rss"); //$NON-NLS-1$
	/**
	 * QName equality compares namespace and local part but not prefix, so an RDF root under any
	 * prefix matches. RSS_QN has no namespace, so an rss root in a namespace does not match it.
	 */
	QName RSS_10_QN = new QName("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "RDF"); //$NON-NLS-1$ //$NON-NLS-2$
}
