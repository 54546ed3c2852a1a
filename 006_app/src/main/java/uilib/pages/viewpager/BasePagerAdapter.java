package uilib.pages.viewpager;

import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives a {@link VerticalViewPager} its pages: the pager asks for the count, has each page added
 * to it by {@link #instantiateItem(View, int)} and recognises a page's view by
 * {@link #isViewFromObject(View, Object)}.
 */
public abstract class BasePagerAdapter {

    /** Position answer for a page whose position did not change. */
    public static final int POSITION_UNCHANGED = -1;

    private final List<VerticalViewPager> pagers = new ArrayList<VerticalViewPager>();

    public abstract int getCount();

    /** Adds the page at this position to the container and returns its key object. */
    public abstract Object instantiateItem(View container, int position);

    /** Removes the page with this key from the container. */
    public abstract void destroyItem(View container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    /** Tells the pagers showing this adapter that its pages changed. */
    public void notifyDataSetChanged() {
        for (VerticalViewPager pager : new ArrayList<VerticalViewPager>(pagers)) {
            pager.dataSetChanged();
        }
    }

    void register(VerticalViewPager pager) {
        if (!pagers.contains(pager)) {
            pagers.add(pager);
        }
    }

    void unregister(VerticalViewPager pager) {
        pagers.remove(pager);
    }

    /** State to keep across re-creation; none by default. */
    public Parcelable saveState() {
        return null;
    }
}
