/*
 * Declares a single-method test that decides whether a value qualifies.
 */
package app.resources;

public interface Checker<T> {
    boolean check(T t);
}
