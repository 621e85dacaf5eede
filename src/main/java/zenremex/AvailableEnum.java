package zenremex;

/**
 * Presence state of an item: tag absent, tag without content, or content present.
 */
public final class AvailableEnum {
	public static final AvailableEnum MISSING   = new AvailableEnum(), // no start-tag
	                                  EMPTY     = new AvailableEnum(), // no content
	                                  AVAILABLE = new AvailableEnum(); // content available
}
