/*
 * Builds a DualSimService on construction and returns that service's profile from getProfile.
 */
package app.resources;

public class DualSimServiceHolder extends ProfileSource2 {
    final ProfileSource2 service;

    public DualSimServiceHolder() {
        this.service = new DualSimService();
    }

    @Override
    public DualSimApi getProfile() {
        return this.service.getProfile();
    }
}
