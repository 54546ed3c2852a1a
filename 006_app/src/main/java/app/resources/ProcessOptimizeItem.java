/*
 * Scores the value from HealthHelper.getTrashCount, kept in memoryPercent, against fixed bands
 * whenever HealthHelper.hasContactsTrash says optimising is needed, and records what a cleanup
 * released. refreshState sets both inputs and calculateScore maps them to a score.
 * onTriggered(false) reads a two-element array of released amount and process count, then clears
 * the needs-optimise flag. getStatusText reports those released figures: the amount when type is
 * 0, the process count otherwise. isSupported and needsFix return false, and ignore does nothing.
 */
package app.resources;

import com.belvatro.security.R;

public class ProcessOptimizeItem extends OptimizeItem {
    private int memoryPercent = 0;
    private boolean needsOptimize;
    private int processCount = 0;
    private long memoryFreed = 0;
    private int score;

    @Override
    public void refreshState() {
        this.memoryPercent = HealthHelper.getTrashCount();
        this.needsOptimize = HealthHelper.hasContactsTrash();
    }

    @Override
    public int calculateScore() {
        int result = 0;
        if (this.needsOptimize) {
            // Upper bounds are inclusive. 25 or less gives 0, 26–55 give 3, 56–75 give 8, 76–85
            // give 10 and anything above 85 gives 15. For example, 60 scores 8.
            if (this.memoryPercent <= 25) {
                this.score = 0;
            } else if (this.memoryPercent <= 55) {
                this.score = 3;
            } else if (this.memoryPercent <= 75) {
                this.score = 8;
            } else if (this.memoryPercent <= 85) {
                this.score = 10;
            } else {
                this.score = 15;
            }
            // When no optimising is needed the method returns 0 but leaves the score field
            // unchanged, and getScore and getIssueCount still report that field.
            result = this.score;
        }
        return result;
    }

    @Override
    public int getScore() {
        return this.score;
    }

    public int getProcessCount() {
        return this.processCount;
    }

    public long getMemoryFreed() {
        return this.memoryFreed;
    }

    @Override
    public boolean isSafe() {
        return !this.needsOptimize;
    }

    @Override
    public void onTriggered(boolean fix) {
        // The cleanup runs on a false argument. Index 0 is stored as the freed amount, and index
        // 1, narrowed to int, as the process count.
        if (!fix) {
            long[] info = HealthHelper.getReleasableRam();
            this.memoryFreed = info[0];
            this.processCount = (int) info[1];
            this.needsOptimize = false;
        }
    }

    @Override
    public int getIssueCount() {
        // The issue count is the score itself.
        return this.score;
    }

    @Override
    public String getName() {
        return "Process";
    }

    @Override
    public boolean isIgnorable() {
        return false;
    }

    @Override
    public String getTip(boolean fixed, int type) {
        if (type == 0) {
            return AppResources.getInstance().getString(R.string.optimize_ram);
        }
        return AppResources.getInstance().getString(R.string.optimize_process);
    }

    @Override
    public String getActionText(boolean fixed, int type) {
        return null;
    }

    @Override
    public String getStatusText(boolean fixed, int type) {
        String status;
        if (type == 0) {
            long freedMemory = getMemoryFreed();
            // A zero or negative amount, which includes the state before any cleanup, shows the
            // good-state text instead of a formatted size.
            if (freedMemory <= 0) {
                status = AppResources.getInstance().getString(R.string.optimize_is_good);
            } else {
                status = String.format("%s", new Object[] {
                    SizeFormatter.format(freedMemory, true)
                });
            }
        } else {
            int freedProcess = getProcessCount();
            if (freedProcess <= 0) {
                status = AppResources.getInstance().getString(R.string.optimize_is_good);
            } else {
                status = String.format(AppResources.getInstance().getString(R.string.optimize_x_c), new Object[] {
                    Integer.valueOf(freedProcess)
                });
            }
        }
        return status;
    }

    @Override
    public boolean needsFix() {
        return false;
    }

    @Override
    public boolean isIgnored() {
        return false;
    }

    @Override
    public void ignore() {
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getWeight() {
        return 1;
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
