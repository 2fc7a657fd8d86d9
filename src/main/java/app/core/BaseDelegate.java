/*
 * Adds nothing to DelegateBase; it only introduces an abstract type to extend.
 */
package app.core;

public abstract class BaseDelegate extends DelegateBase {
}
