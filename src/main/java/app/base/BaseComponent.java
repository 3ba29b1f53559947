/*
 * Empty abstract base type; it declares no fields or methods.
 */
package app.base;

public abstract class BaseComponent {
}
