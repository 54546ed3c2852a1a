package app.resources;

import java.util.ArrayList;

/**
 * Plugins chosen on or off: each entry's id is a plugin id and its type 1 (off) or other (on), as
 * PiFileParser applies them.
 */
public class PiStateList {
    public ArrayList<TypedIdMessage> states;
}
