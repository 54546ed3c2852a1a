/*
 * A range of ints with a weight, a tag and a step of one percent of its span.
 */
package app.resources;

public class ScanRange {
    public int rangeEnd;
    public int rangeStart;
    public float step;
    public int tag;
    public float weight;

    public ScanRange(int start, int end, float weight) {
        this(start, end);
        this.weight = weight;
    }

    public ScanRange(int start, int end, float weight, int tag) {
        this(start, end, weight);
        this.tag = tag;
    }

    public ScanRange(int start, int end) {
        this.rangeStart = start;
        this.rangeEnd = end;
        // A range starting at 0 counts end - start, any other counts both ends: 0..100 and 1..100
        // both give 100 * 0.01 = 1.0.
        if (start != 0) {
            this.step = (float) (((end - start) + 1) * 0.01d);
        } else {
            this.step = (float) ((end - start) * 0.01d);
        }
    }
}
