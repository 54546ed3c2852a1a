/*
 * Wraps a list of ActivityCmdItem values as a message whose one field travels under tag 1.
 * readFrom lazily builds a shared one-item sample list, passes it to readList, and stores the
 * decoded list through setList.
 */
package app.resources;

import java.util.ArrayList;

public final class ActivityCmdList extends ProtoMessage implements Cloneable {
    static ArrayList<ActivityCmdItem> cache_list;
    public ArrayList<ActivityCmdItem> list;

    /**
     * className and getStructName return the same literal, so a change must touch both.
     */
    public String className() {
        return "QQPIM.ActivityCmdInfo";
    }

    public String getStructName() {
        return "QQPIM.ActivityCmdInfo";
    }

    public ActivityCmdList() {
        this.list = null;
        setList(this.list);
    }

    public ActivityCmdList(ArrayList<ActivityCmdItem> list) {
        this.list = null;
        setList(list);
    }

    public ArrayList<ActivityCmdItem> getList() {
        return this.list;
    }

    public void setList(ArrayList<ActivityCmdItem> list) {
        this.list = list;
    }

    @Override
    public boolean equals(Object o) {
        // Only the list field is compared, through JceUtil.equals.
        if (o == null) {
            return false;
        }
        return JceUtil.equals(this.list, ((ActivityCmdList) o).list);
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }

    @Override
    public void writeTo(ProtoWriter bos) {
        bos.write(this.list, 1);
    }

    @Override
    public void readFrom(ProtoReader bis) {
        // The static sample list is created on the first read and reused by every later read in
        // the process.
        if (cache_list == null) {
            cache_list = new ArrayList<>();
            cache_list.add(new ActivityCmdItem());
        }
        setList((ArrayList) bis.readList(cache_list, 1, true));
    }
}
