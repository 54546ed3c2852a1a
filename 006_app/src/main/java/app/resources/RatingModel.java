package app.resources;

/** Rating element of a list row: a score out of 10. */
public class RatingModel extends ItemModel {

    private final float score;

    public RatingModel(float score) {
        this.score = score;
    }

    public float getScore() {
        return score;
    }
}
