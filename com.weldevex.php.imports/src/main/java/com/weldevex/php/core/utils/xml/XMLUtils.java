package com.weldevex.php.core.utils.xml;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML helpers.
 */
public class XMLUtils {

	/**
	 * Parses the file into a DOM document; whitespace text nodes are kept.
	 */
	public static Document loadDocument(String path) throws IOException, SAXException {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// Parse errors are thrown, not printed.
			builder.setErrorHandler(new DefaultHandler());
			return builder.parse(new File(path));
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		}
	}
}
