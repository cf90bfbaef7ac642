/*
 * Walks the document with Android's pull parser, remembering the latest start tag and storing the
 * trimmed text that follows it. The result is flat, so nesting and attributes are lost.
 */
package com.drasara.fatbird.app.update;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads the update XML into a map from element name to its text, e.g.
 * &lt;versionCode&gt;2&lt;/versionCode&gt; gives "versionCode" -&gt; "2".
 */
public class ParseXmlService {

	/**
	 * Every element that holds text becomes one entry; a later element with the same name
	 * replaces an earlier one. The stream is closed afterwards.
	 */
	public HashMap<String, String> parseXml(InputStream inStream) throws IOException {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inStream, "UTF-8");
			String tag = null;
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					tag = parser.getName();
				} else if (eventType == XmlPullParser.TEXT) {
					String text = parser.getText().trim();
					// Whitespace between tags trims to empty and is skipped; text after an end tag
					// is skipped because tag is null there. Example: "<a> x </a>" gives a -> "x".
					if (tag != null && text.length() > 0) {
						map.put(tag, text);
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					tag = null;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// Malformed XML surfaces as IOException, so callers handle one exception type.
			throw new IOException(e);
		} finally {
			// Runs even when parsing fails, so the stream is never left open.
			inStream.close();
		}
		return map;
	}
}
