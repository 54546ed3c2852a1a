package app.resources;

/**
 * One entry of the soft-usage report (the "vecsui" list that FeatureTunnelManager.buildSoftUsageReport sends).
 * Its callers read no field of it, so it carries none.
 */
public final class UsageItem extends ProtoMessage {

    @Override
    public void writeTo(ProtoWriter writer) {
    }

    @Override
    public void readFrom(ProtoReader reader) {
    }
}
