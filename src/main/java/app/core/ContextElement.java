/*
 * Declares a keyed context element that can be looked up, reduced by key, combined with another,
 * and run through an operation from an initial value.
 */
package app.core;

public interface ContextElement {
  ContextElement minusKey(ContextKey key);

  ContextHolder get(ContextKey key);

  Object accept(Object initial, OwnerSource operation);

  ContextElement plus(ContextElement context);
}
