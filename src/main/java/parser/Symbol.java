/*
 * Marker type for every kind of token the parser returns.
 */
package parser;

public interface Symbol {
}
