package unnamed;

/**
 * An XML resource could not be parsed.
 */
public final class XmlException extends Exception {
    /**
     * Keeps only the parser's message, not the exception that caused it.
     */
    public XmlException(String message) {
        super(message);
    }
}
