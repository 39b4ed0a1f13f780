// Stand-in for the XmlToJson library (not served): each element becomes a key of its parent,
// repeated siblings an array, attributes keys, an element's text its value (or "content" beside
// attributes or child elements).
package fr.arnaudguyon.xmltojsonlib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.SAXParserFactory;

/**
 * Converts XML with a SAX handler that keeps a stack of JSON objects and a matching stack of text
 * buffers, one pair per open element. When an element ends, it is popped and attached to its
 * parent.
 */
public class XmlToJson {

    private final JSONObject json;

    private XmlToJson(JSONObject json) {
        this.json = json;
    }

    /** The converted document, or null when the XML could not be parsed. */
    public JSONObject toJson() {
        return json;
    }

    /**
     * Takes only an XML string, while the library's builder also reads streams and has options
     * such as forceList.
     */
    public static class Builder {

        private final String xml;

        public Builder(String xml) {
            this.xml = xml;
        }

        public XmlToJson build() {
            Converter converter = new Converter();
            try {
                SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml.trim())), converter);
                return new XmlToJson(converter.root);
            } catch (Exception e) {
                return new XmlToJson(null);
            }
        }
    }

    private static class Converter extends DefaultHandler {

        final JSONObject root = new JSONObject();
        private final Deque<JSONObject> objects = new ArrayDeque<>();
        private final Deque<StringBuilder> texts = new ArrayDeque<>();

        Converter() {
            objects.push(root);
            texts.push(new StringBuilder());
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws org.xml.sax.SAXException {
            JSONObject element = new JSONObject();
            try {
                for (int i = 0; i < attributes.getLength(); i++) {
                    element.put(attributes.getQName(i), attributes.getValue(i));
                }
            } catch (JSONException e) {
                throw new org.xml.sax.SAXException(e);
            }
            objects.push(element);
            texts.push(new StringBuilder());
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            texts.peek().append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws org.xml.sax.SAXException {
            JSONObject element = objects.pop();
            String text = texts.pop().toString().trim();
            try {
                Object value = element;
                if (element.length() == 0) {
                    value = text;
                } else if (!text.isEmpty()) {
                    element.put("content", text);
                }
                JSONObject parent = objects.peek();
                Object existing = parent.opt(qName);
                if (existing == null) {
                    parent.put(qName, value);
                } else if (existing instanceof JSONArray) {
                    ((JSONArray) existing).put(value);
                } else {
                    parent.put(qName, new JSONArray().put(existing).put(value));
                }
            } catch (JSONException e) {
                throw new org.xml.sax.SAXException(e);
            }
        }
    }
}
