/*
 * Renders a dom4j document as pretty-printed XML text by writing it through an XMLWriter into an
 * in-memory StringWriter; any write failure is rethrown as an IllegalStateException.
 */
package com.lanlavo.commons.util;

import java.io.IOException;
import java.io.StringWriter;

import org.dom4j.Document;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * XML helpers (dom4j).
 */
public final class XMLUtils {

	private XMLUtils() {
	}

	/** the document as indented UTF-8 text */
	public static String formatXML(Document document) {
		StringWriter writer = new StringWriter();
		XMLWriter xmlWriter = new XMLWriter(writer, OutputFormat.createPrettyPrint());
		try {
			xmlWriter.write(document);
			xmlWriter.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return writer.toString();
	}
}
