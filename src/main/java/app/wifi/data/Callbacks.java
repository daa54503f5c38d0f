/*
 * Holds an empty nested Callback interface with no methods.
 */
package app.wifi.data;

public class Callbacks {

  public interface Callback {

  }
}
