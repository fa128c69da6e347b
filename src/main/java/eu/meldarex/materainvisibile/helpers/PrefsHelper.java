/*
 * Declares an empty helper class with no fields or methods.
 */
package eu.meldarex.materainvisibile.helpers;

public class PrefsHelper {
}
