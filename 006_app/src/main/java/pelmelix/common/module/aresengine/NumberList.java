package pelmelix.common.module.aresengine;

import java.util.ArrayList;
import java.util.List;

/** A stored list of numbers (for instance the numbers to report). */
public interface NumberList {
    boolean contains(String number);

    ArrayList<String> getAll();

    void setAll(List<String> numbers);
}
