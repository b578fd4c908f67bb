/*
 * Declares an empty class with no fields or methods, so it adds no behavior.
 */
package isdigital.firmalo.pe.util;

public class CustomFourFUI {
}
