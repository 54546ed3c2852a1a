package app.resources;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Sorts display names the way lists show them: by the collation of the device's language. */
public final class ListSorter {
    private ListSorter() {
    }

    /** Puts a sorted copy of the list into the reference (the caller reads it back with get()). */
    public static void sort(AtomicReference<List<String>> names) {
        List<String> sorted = new ArrayList<String>(names.get());
        Collections.sort(sorted, Collator.getInstance());
        names.set(sorted);
    }
}
