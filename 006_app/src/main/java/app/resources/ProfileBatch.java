/*
 * Wraps a FeatureMessage list as the single tag-0 field; readFrom requires that field and copies
 * the list it gets into a new ArrayList.
 */
package app.resources;

import java.util.ArrayList;

/** The upload body of FeatureTunnelManager (shark cmd 3651): a list of FeatureMessage records. */
public final class ProfileBatch extends ProtoMessage {
    public ArrayList<FeatureMessage> profiles = null;

    /**
     * Only a template: its one element shapes every list element the reader builds.
     */
    static ArrayList<FeatureMessage> cacheProfiles = new ArrayList<FeatureMessage>();
    static {
        cacheProfiles.add(new FeatureMessage());
    }

    @Override
    public void writeTo(ProtoWriter w) {
        w.write(profiles, 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(ProtoReader r) {
        profiles = new ArrayList<FeatureMessage>((java.util.List<FeatureMessage>) r.readList(cacheProfiles, 0, true));
    }
}
