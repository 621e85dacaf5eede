/*
 * Declares the append operation that the search writes its solution log through.
 */
package gui;

public interface TextContainer {
	public void append(String string);
}
