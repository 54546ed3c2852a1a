/*
 * Scores an amount from HealthHelper.getRamSize in bands and keeps the last measured or cleaned
 * amount for the status text. refreshState substitutes 2097152 when the amount is zero or less and
 * more than 1,800,000 ms have passed since the clean time stored in PhoneCheckDao, then copies the
 * result into lastRubbishSize. onTriggered(false) does the clean bookkeeping: it re-queries the
 * size, stamps the clean time, keeps the queried size for display and zeroes the current amount,
 * which makes isSafe true.
 */
package app.resources;

import com.belvatro.security.R;

public class RubbishItem extends OptimizeItem {
    private long rubbishSize;
    private long lastRubbishSize;
    private int score;

    @Override
    public void refreshState() {
        this.rubbishSize = HealthHelper.getRamSize();
        long lastTime = PhoneCheckDao.getInstance().getLastRubbishCleanTime();
        long currenTime = System.currentTimeMillis();
        // Assume some rubbish again once half an hour has passed since the last clean
        if (this.rubbishSize <= 0 && currenTime - lastTime > 1800000) {
            // 2097152 lands in the 5-point band of calculateScore, being above 1048576 and at most
            // 10485760.
            this.rubbishSize = 2097152;
        }
        this.lastRubbishSize = this.rubbishSize;
    }

    @Override
    public int calculateScore() {
        // Upper bounds are inclusive and step by 10485760 above the first. For example, 15,000,000
        // is above 10,485,760 and at most 20,971,520, so it scores 6, and anything above
        // 52,428,800 scores 10.
        if (this.rubbishSize <= 1048576) {
            this.score = 0;
        } else if (this.rubbishSize <= 10485760) {
            this.score = 5;
        } else if (this.rubbishSize <= 20971520) {
            this.score = 6;
        } else if (this.rubbishSize <= 31457280) {
            this.score = 7;
        } else if (this.rubbishSize <= 41943040) {
            this.score = 8;
        } else if (this.rubbishSize <= 52428800) {
            this.score = 9;
        } else {
            this.score = 10;
        }
        return this.score;
    }

    @Override
    public int getScore() {
        return this.score;
    }

    public long getCleanedSize() {
        return this.lastRubbishSize;
    }

    @Override
    public boolean isSafe() {
        // Only an exact zero is safe; the substituted 2097152 and any positive amount are not.
        return this.rubbishSize == 0;
    }

    @Override
    public void onTriggered(boolean fix) {
        if (!fix) {
            this.rubbishSize = HealthHelper.queryStorageSize();
            PhoneCheckDao.getInstance().setLastRubbishCleanTime(System.currentTimeMillis());
            // Stored before zeroing, so getStatusText can still show what was cleaned.
            this.lastRubbishSize = this.rubbishSize;
            this.rubbishSize = 0;
        }
    }

    @Override
    public int getIssueCount() {
        return this.score;
    }

    @Override
    public String getName() {
        return "Rubbish";
    }

    @Override
    public boolean isIgnorable() {
        return false;
    }

    @Override
    public String getTip(boolean fixed, int type) {
        return AppResources.getInstance().getString(R.string.optimize_rubbish);
    }

    @Override
    public String getActionText(boolean fixed, int type) {
        return null;
    }

    @Override
    public String getStatusText(boolean fixed, int type) {
        long cleanedSize = getCleanedSize();
        // Zero or less shows the no-rubbish text instead of a formatted size.
        if (cleanedSize <= 0) {
            return AppResources.getInstance().getString(R.string.optimize_no_rubbish);
        }
        return String.format("%s", new Object[] {
            SizeFormatter.format(cleanedSize, true)
        });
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
        return 2;
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
