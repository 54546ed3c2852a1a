package app.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DualSimRoutingTest {

    /** The switch flips the stored dual mode; a pushed aid-1001 solution answers only while it is on. */
    @Test
    public void switchAndPushedSolutionDecideDualSim() {
        Context ctx = RuntimeEnvironment.getApplication();
        DualSimManager manager = DualSimManager.getInstance(ctx);

        DualModeHelper.setDualMode(DualModeHelper.MODE_1);
        assertTrue(manager.isDualSwitchEnabled());
        manager.setSimSwitch(ctx, false);
        assertEquals(2, SimPreferences.getInstance(ctx).getDualMode());
        assertFalse(manager.isDualSwitchEnabled());

        SolutionParam param = new SolutionParam();
        param.valueType = SolutionParam.TYPE_BOOLEAN;
        param.value = "true";
        SolutionParams params = new SolutionParams();
        params.params.put("value", param);
        SolutionItem item = new SolutionItem();
        item.aid = 1001;
        item.solutionData = params.toByteArray();
        SolutionPushMsg push = new SolutionPushMsg();
        push.solutions = new ArrayList<>();
        push.solutions.add(item);
        assertTrue(SolutionStore.getInstance().saveSolutions(push));
        SolutionLoader.getInstance().reloadSolutions();
        SolutionLoader.getInstance().applySolutions();

        // switch off: the single-SIM adapter answers, whatever is cached
        assertFalse(manager.isDualSimEnabled());
        manager.setSimSwitch(ctx, true);
        assertEquals(1, SimPreferences.getInstance(ctx).getDualMode());
        assertTrue(manager.isDualSimEnabled());
    }
}
