/*
 * Four consecutive int flag states, starting with FLAG_NONE at 0.
 */
package app.resources;

public interface SmsFlagCodes {
    int FLAG_NONE = 0;
    int FLAG_PENDING = 1;
    int FLAG_DONE = 2;
    int FLAG_FAILED = 3;
}
