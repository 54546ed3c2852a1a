package app.resources;

/**
 * Supplies a DualSimApi through getProfile; each subclass decides how.
 */
public abstract class ProfileSource2 {

    public abstract DualSimApi getProfile();

}
