/*
 * Keeps a selection list: an array copied from the caller's items, a cached count, and a set of
 * selected ids. select, deselect and isSelected first pass a position through the subclass's
 * mapPosition. When that returns Integer.MIN_VALUE, they leave the set alone. selectAll skips that
 * mapping and adds each item's dzB value directly. Subclasses also get helpers for string
 * prefixes.
 */
package app.resources;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

abstract class AbstractSelectionList implements Selection { 
	  public  static final char   HASH_CHAR       = '#';
	  public  static final char   BACKTICK_CHAR   = '`';
	  public  static final char   QUESTION_CHAR   = '?';
	  public  static final char   BRACE_CHAR      = '{';

	  protected    String                   text;
	  /**
	   * Filled only by setItems from an array copy of the given list, so later additions or
	   * removals in that list do not reach this array.
	   */
	  protected pelmelix.common.module.aresengine.f[] items;
	  // cached count
	  protected int					count = 0;
	  
	  class LabeledIndex {
	    public String label;
	    public int    index;
	    public LabeledIndex(String label, int index) {
	      this.label = label;
	      this.index = index;
	    }
	  }

	  /**
	   * Emptied on every setItems call, so label entries never outlive the item set they were
	   * built for.
	   */
	  protected ArrayList<LabeledIndex>  labels = new ArrayList<LabeledIndex>();

 		//set for selection
		protected  Set<Integer> selectedIds = new HashSet<Integer>();

  /**
   * Sorts ascending by mark; compareMark compares rather than subtracts, so marks near the int
   * limits cannot overflow into the wrong sign.
   */
  protected static class MarkedItem implements Comparable {
    Object  payload;
    int     mark;

    @Override
    public int compareTo(Object o) {
      return compareMark((MarkedItem)o);
    }

    public int compareMark(MarkedItem that) {
      return ( this.mark < that.mark ) ? -1 : (this.mark > that.mark) ? 1 : 0 ;
    }
  }
  

	protected  boolean          dirty;
	
	 // 集合数据
  protected void setItems(List<pelmelix.common.module.aresengine.f> items)  {
    labels.clear();
    if (items != null) {
	 this.items = new pelmelix.common.module.aresengine.f[items.size()];
      this.items = items.toArray(this.items);
    }
  
    if (this.items == null)
      this.count = 0;
    else 
      this.count = this.items.length;
  }
  
	// total count of items in candidate
	@Override
	public int	 getCount() {
	  return count;
	}
	
	@Override
	public Set<Integer> getSelectedSet() {
	     return selectedIds;
	}
	@Override
	public void  setSelectedSet(Set<Integer> ids) {
	  if (ids == null) {
	    selectedIds.clear();
	  } else {
        // The given set is adopted, not copied, so later select, deselect and clear calls change
        // the caller's set as well.
        selectedIds = ids;
	  }
	}
	@Override
	public void  clearSelection() {
		selectedIds.clear();
	}

	@Override
	public List<Integer> getSelectedList() {
		Object[] objs = selectedIds.toArray();
		// The order of the result follows the HashSet's iteration, not the selection order or the
		// positions.
		List<Integer> res = new ArrayList<Integer>();
		if (objs == null) 
			return null;

		for (int i = 0; i < objs.length; i++) {
			res.add((Integer)objs[i]);
		}
		
		return res;
	}
	
	// true if the 'index'th element is selected.
	@Override
	public boolean 	isSelected(int index) {
	    boolean ret = false;
	    if (selectedIds != null) {
	      index  = mapPosition(index);
	      if (index != Integer.MIN_VALUE)
		    ret = selectedIds.contains(index);
	    }
	    return  ret;
	}
	
	// set the state of the 'index'th element to selected
	@Override
	public void 	select(int index) {
	  if (selectedIds != null) {
	    index = mapPosition(index);
	    if (index == Integer.MIN_VALUE) return;
		    selectedIds.add(index);
	    }
	  }
	
	// set the state of the 'index'th element to de-selected
	@Override
	public void 	deselect(int index) {
	  index  = mapPosition(index);
      if (index == Integer.MIN_VALUE) return;
		// Set has only remove(Object), so index is boxed and the mapped id is removed, not the
		// element at a position.
		selectedIds.remove(index);
	}
	
  @Override
  public void selectAll() {
    for (int i = 0; i < count; i++) {
        // Ids come straight from each item's dzB value, without mapPosition, for the first count
        // items.
        selectedIds.add(items[i].dzB);
    }
  }
	
	@Override
	public void clearText() {
		text = "";
	}
	
  @Override
  public boolean isAllSelected() {
    // All selected means the set size equals the array length; with both null it reports true, and
    // with only one of them null it reports false.
    if ((selectedIds != null) && (items != null) )
      return (selectedIds.size() == items.length);
    else if (selectedIds != null)
      return false;
    else if (items != null)
      return false;
    else
      return true;
  }
  
  @Override
  public boolean isSelectionEmpty() {
    return ((selectedIds == null) || (selectedIds.size()  == 0));
  }
  
  protected int commonPrefixLength(String p1, String p2)  {
    if ((p1 == null) || (p2 == null) ||
        (p1.length() == 0) || (p2.length() == 0))  {
        return  0;
    }
      int len  = 0;
    // Compares only up to the shorter length; for example "abcd" and "abxy" match at indexes 0 and
    // 1, then the loop breaks, giving 2.
    int min  = (p1.length() < p2.length()) ?  p1.length() : p2.length();
    for (int i = 0; i < min; i++) {
      if (p1.charAt(i) == p2.charAt(i))
        len++;
      else
        break;
    }
    return len;
  }
  
  
   
  protected boolean isPrefixOf(String  prefix, String target)  {
    if ((prefix == null) ||  (target == null))
      return false;
    return  target.startsWith(prefix);
  }
  
  protected int getTotalCount() {
    // Reads the array length directly instead of the cached count.
    return (items) == null ? 0 : items.length;
  }
}
