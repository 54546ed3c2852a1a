package app.message;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * A grant script: the system screens, in order, that must be passed through to grant a
 * permission. AccessHelper.runActionScript opens them one after the other.
 */
public class ActionScript {
    public final List<Intent> steps = new ArrayList<Intent>();

    public ActionScript addStep(Intent step) {
        steps.add(step);
        return this;
    }
}
