/*
 * Function-style interface whose single invoke method returns an untyped result.
 */
package app.core;

public interface ResultProvider extends FunctionBase {
    Object invoke();
}
