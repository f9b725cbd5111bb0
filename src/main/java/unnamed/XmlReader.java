package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Pull reader over kXML. next() returns the event code (1 end of document, 2 start tag, 3 end
 * tag) and skips whitespace-only text.
 */
public final class XmlReader {
    private final KXmlParser parser = new KXmlParser();
    /**
     * Kept so close() can close the reader itself.
     */
    private Reader input;

    public final void open(Reader reader) throws XmlException {
        try {
            input = reader;
            parser.setInput(reader);
        } catch (XmlPullParserException e) {
            throw new XmlException(e.getMessage());
        }
    }

    public final int next() throws IOException, XmlException {
        try {
            int event = parser.next();
            // Whitespace-only text between tags is skipped, so callers see tags and real text
            // only.
            while (event == XmlPullParser.TEXT && parser.isWhitespace()) {
                event = parser.next();
            }
            return event;
        } catch (XmlPullParserException e) {
            throw new XmlException(e.getMessage());
        }
    }

    public final String getName() {
        return parser.getName();
    }

    /**
     * On a start tag reads the element's text and moves to its end tag.
     */
    public final String getText() throws IOException, XmlException {
        try {
            // On any other event returns that event's text and does not move.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                return parser.getText();
            }
            // nextText fails if the element holds child tags.
            return parser.nextText();
        } catch (XmlPullParserException e) {
            throw new XmlException(e.getMessage());
        }
    }

    public final String getAttribute(int i) {
        return parser.getAttributeValue(i);
    }

    public final String getAttributeName(int i) {
        return parser.getAttributeName(i);
    }

    public final int getAttributeCount() {
        return parser.getAttributeCount();
    }

    /**
     * Returns the current event code (XmlPullParser.START_TAG, END_TAG, ...).
     */
    public final int getEventType() throws XmlException {
        try {
            return parser.getEventType();
        } catch (XmlPullParserException e) {
            throw new XmlException(e.getMessage());
        }
    }

    /**
     * Lets go of the input and closes the reader it was opened on.
     */
    public final void close() throws IOException, XmlException {
        // open() must come first; input is null until then.
        try {
            parser.setInput(null);
            input.close();
        } catch (XmlPullParserException e) {
            throw new XmlException(e.getMessage());
        }
    }
}
