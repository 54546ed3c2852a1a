package app.resources;

import java.util.List;
import java.util.Set;

/**
 * Index-based selection over a set of selected ids, plus a text field. mapPosition converts an
 * index to an id.
 */
public interface Selection {
	
	Set<Integer> getSelectedSet();
	void clearSelection(); 
	List<Integer>	getSelectedList();
	void   clearText();
  boolean isAllSelected();  
  boolean isSelectionEmpty();  
	void setSelectedSet(Set<Integer> ids);

  public int getCount();
	boolean	 isSelected(int index);
	// set the state of the 'index'th element to selected
	void 	select(int index);
	// set the state of the 'index'th element to de-selected
	void 	deselect(int index);
  /**
   * maps an index to its selection id; Integer.MIN_VALUE when there is none.
  */
  int    mapPosition(int index);
  
	void    setText( String label);
	void   selectAll();
}
