/*
 * Replacement for org.json's XML converter (org.json:json's org.json.XML). The jar's class cannot
 * run on Android or under Robolectric: the platform ships its own org.json classes, which shadow
 * the jar's and lack the JSONTokener constructor its XML parser calls. This one does the same
 * conversion over the platform's JSONObject and JSONArray, reading with an XmlPullParser.
 * toJSONObject: each element becomes a key of its parent, repeated siblings an array, attributes
 * keys of the element, text a value (numbers and true/false typed; "content" when the element
 * also has attributes or children, "" for an empty element). toString writes such an object back
 * as XML, arrays as repeated elements.
 */
package org.json;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XML {

    private XML() {
    }

    public static JSONObject toJSONObject(String string) throws JSONException {
        JSONObject root = new JSONObject();
        if (string == null || string.trim().isEmpty()) {
            return root;
        }
        Deque<JSONObject> objects = new ArrayDeque<JSONObject>();
        Deque<String> names = new ArrayDeque<String>();
        Deque<StringBuilder> texts = new ArrayDeque<StringBuilder>();
        objects.push(root);
        texts.push(new StringBuilder());
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(string));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    JSONObject element = new JSONObject();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        element.accumulate(parser.getAttributeName(i), stringToValue(parser.getAttributeValue(i)));
                    }
                    objects.push(element);
                    names.push(parser.getName());
                    texts.push(new StringBuilder());
                } else if (event == XmlPullParser.TEXT) {
                    // Text pieces of one element are joined into a single string and trimmed once
                    // at its end tag, so mixed content such as <a>x<b/>y</a> gives content "xy".
                    // org.json's own parser adds each piece separately, which gives the array
                    // ["x","y"].
                    texts.peek().append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    JSONObject element = objects.pop();
                    String text = texts.pop().toString().trim();
                    Object value;
                    if (element.length() == 0) {
                        value = text.isEmpty() ? "" : stringToValue(text);
                    } else {
                        if (!text.isEmpty()) {
                            element.accumulate("content", stringToValue(text));
                        }
                        value = element;
                    }
                    objects.peek().accumulate(names.pop(), value);
                }
            }
        } catch (JSONException e) {
            throw e;
        } catch (Exception e) {
            // A malformed document ends here as a JSONException that carries the pull parser's
            // message, not org.json's own error text with a position.
            throw new JSONException("Bad XML: " + e.getMessage());
        }
        return root;
    }

    public static String toString(Object object) throws JSONException {
        return toString(object, null);
    }

    private static String toString(Object object, String tagName) throws JSONException {
        StringBuilder sb = new StringBuilder();
        if (object instanceof JSONObject) {
            JSONObject jo = (JSONObject) object;
            if (tagName != null) {
                sb.append('<').append(tagName).append('>');
            }
            Iterator<String> keys = jo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jo.opt(key);
                if (key.equals("content")) {
                    if (value instanceof JSONArray) {
                        JSONArray ja = (JSONArray) value;
                        for (int i = 0; i < ja.length(); i++) {
                            sb.append(i > 0 ? "\n" : "").append(escape(String.valueOf(ja.opt(i))));
                        }
                    } else {
                        sb.append(escape(String.valueOf(value)));
                    }
                } else if (value instanceof JSONArray) {
                    JSONArray ja = (JSONArray) value;
                    for (int i = 0; i < ja.length(); i++) {
                        Object item = ja.opt(i);
                        if (item instanceof JSONArray) {
                            sb.append('<').append(key).append('>').append(toString(item, null))
                                    .append("</").append(key).append('>');
                        } else {
                            sb.append(toString(item, key));
                        }
                    }
                } else if ("".equals(value)) {
                    sb.append('<').append(key).append("/>");
                } else {
                    sb.append(toString(value, key));
                }
            }
            if (tagName != null) {
                sb.append("</").append(tagName).append('>');
            }
            return sb.toString();
        }
        if (object instanceof JSONArray) {
            JSONArray ja = (JSONArray) object;
            for (int i = 0; i < ja.length(); i++) {
                sb.append(toString(ja.opt(i), tagName == null ? "array" : tagName));
            }
            return sb.toString();
        }
        String text = object == null || object == JSONObject.NULL ? "null" : escape(object.toString());
        if (tagName == null) {
            return "\"" + text + "\"";
        }
        return text.isEmpty() ? "<" + tagName + "/>" : "<" + tagName + ">" + text + "</" + tagName + ">";
    }

    public static String escape(String string) {
        StringBuilder sb = new StringBuilder(string.length());
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * "true"/"false" as Boolean, whole numbers as Integer or Long, decimals as Double; numbers
     * with leading zeros and all else stay text.
     */
    private static Object stringToValue(String string) {
        if (string.equalsIgnoreCase("true")) {
            return Boolean.TRUE;
        }
        if (string.equalsIgnoreCase("false")) {
            return Boolean.FALSE;
        }
        if (string.matches("-?(0|[1-9]\\d*)")) {
            try {
                long value = Long.parseLong(string);
                return value == (int) value ? (Object) Integer.valueOf((int) value) : (Object) Long.valueOf(value);
            } catch (NumberFormatException e) {
                return string;
            }
        }
        if (string.matches("-?(0|[1-9]\\d*)(\\.\\d+)?([eE][-+]?\\d+)?")) {
            return Double.valueOf(string);
        }
        // The text "null" stays the string "null" here, whereas org.json's stringToValue turns it
        // into JSONObject.NULL.
        return string;
    }
}
