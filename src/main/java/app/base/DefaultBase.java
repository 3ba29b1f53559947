/*
 * Concrete, empty subclass of BaseComponent that adds no fields or methods.
 */
package app.base;

public class DefaultBase extends BaseComponent {
}
