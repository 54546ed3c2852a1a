/*
 * Contract a scanner's provider fulfils. init prepares data from a Context, then finders and
 * getters expose categories, items, packages, lists and scan paths.
 */
package app.resources;

import android.content.Context;

import java.util.List;

public interface ItemProvider {

	public boolean init(Context c);

	public CleanResult findCategory(String classId);

	public CleanDirectory findItem(String parentId);

	public CleanRule findPackage(String packageName);

	public CleanDirectory getDefaultItem();

	public List<CleanDirectory> getSuggestedItems();

	public List<CleanDirectory> getItems();

	public List<CleanDirectory> getOptionalItems();

	public String[] getScanPaths();
}
