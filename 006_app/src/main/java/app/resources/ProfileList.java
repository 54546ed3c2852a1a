package app.resources;

import java.util.ArrayList;

public final class ProfileList extends Response2 {

    /**
     * A one-element list that readFrom passes to readList as the element prototype for tag 0.
     */
    static ArrayList<TemplateInfo> profileTemplates;
    static {
        profileTemplates = new ArrayList<TemplateInfo>();
        TemplateInfo tmpProfileEntity = new TemplateInfo();
        profileTemplates.add(tmpProfileEntity);
    }

    public ArrayList<TemplateInfo> profiles = null;

    public ProfileList() {
    }

    @Override
    public Response2 newInit() {
        return new ProfileList();
    }

    @Override
    public void writeTo(ProtoWriter _os) {
        _os.writeList(profiles, 0);
    }

    @Override
    public void readFrom(ProtoReader _is) {
        // Tag 0 is read as required.
        profiles = (ArrayList<TemplateInfo>) _is.readList(profileTemplates, 0, true);
    }

}
