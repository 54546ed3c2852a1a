/*
 * A Selection that also exposes its items, the characters by index, and Candidate nodes. Each
 * Candidate records one match with a rank, an item, start and end offsets, a position, a selected
 * flag, a group and a three-value state.
 */
package app.resources;

import java.util.List;

public interface CandidateSource extends Selection { 
  
  /**
   * Natural order is by rank ascending through compareRank, which compares rather than subtracts.
   */
  class Candidate implements Comparable {
    private         int                                       rank;
    protected       pelmelix.common.module.aresengine.f          item;
    private         short                                     startOffset;
    private         short                                     endOffset;
    private         int                                       position;
    private         boolean                                   selected;

  @Override
  public int compareTo(Object o) {
    return compareRank((Candidate)o);
  }
  
    /**
     * This flag is independent of the byte state below: setSelected leaves state unchanged, and
     * markSelected leaves this flag unchanged.
     */
    public  boolean isSelected() {
      return selected;
    }
    
    public void setSelected(boolean selected) {
      this.selected = selected;
    }
    
    public int getPosition() {
      return this.position;
    }
    
    public void setPosition(int position) {
      this.position = position;
    }
    
  public  int getRank() {
    return rank;
  } 

  public void setRank(int rank) {
    this.rank = rank;
  } 
  
  public pelmelix.common.module.aresengine.f getItem() { 
    return item;
  }
  
  public void setItem(pelmelix.common.module.aresengine.f item) {
    this.item = item;
  }
  
  public short getStartOffset() { 
    return startOffset;
  }
  
  public void setStartOffset(short startOffset) {
    this.startOffset = startOffset;
  }
  
  public short getEndOffset() {
    return endOffset;
  }
  
  public void setEndOffset(short endOffset) {
    this.endOffset = endOffset;
  }
  
  /**
   * True for both the idle and the closed state, so a done candidate also counts as unmarked.
   */
  public boolean isUnmarked() {
    return (STATE_SELECTED != state);
  }
  
  public void markSelected() {
    state = STATE_SELECTED;
  }
  
  public void markDone() {
    state = STATE_CLOSED;
  }
  
  
  public void markIdle() {
    state = STATE_NONE;
  }

  public boolean isSelectedState() {
    return (STATE_SELECTED == state);
  }

  public boolean isDoneState() {
    return (STATE_CLOSED == state);
  }

  public int getGroup() {
    return group;
  }
  
  /**
   * Group is stored as a byte and widened to int by getGroup; it starts at -1 until set.
   */
  public void setGroup(byte group) {
    this.group = group;
  }
  

  private final byte STATE_NONE       = 0;
  private final byte STATE_SELECTED   = 1;
  private final byte STATE_CLOSED     = 2;
   
  /**
   * Starts idle; markSelected, markDone and markIdle move it among the three values in any order.
   */
  private byte state = STATE_NONE;
  private byte group = -1;
        
  public int compareRank(Candidate  that)  {
    return (this.rank < that.rank) ? -1 : (this.rank == that.rank ? 0 : 1);
  }
  }
  
  List<pelmelix.common.module.aresengine.f> mapToItems(List<pelmelix.common.module.aresengine.f> labels);
  List<pelmelix.common.module.aresengine.f> getAllItems();

  List<Character> getCharacters();
  int indexOfChar(char ch);
  char charAt(int index);
  boolean isValidIndex(int index);

  Candidate getNode(int index);
  pelmelix.common.module.aresengine.f getItem(int index);


}
