/*
 * Maps an index to interface names: 0 gives ppp0, 1 gives ccmni0, any other index an empty list;
 * multiple interfaces are reported as supported.
 */
package app.resources;

import java.util.ArrayList;

public class ApnInterfaces extends InterfaceProvider {


  @Override
  public ArrayList<String> getInterfaceNames(int idx) {
    ArrayList<String> if_names = new ArrayList<String>();

    if (0 == idx ) {
      if_names.add("ppp0");
    } else if (1 == idx) {
      if_names.add("ccmni0");
    } 
    
    return if_names;
  }
  

  @Override
  public boolean isMultiInterfaceSupported() {
    return true;
  }
}
