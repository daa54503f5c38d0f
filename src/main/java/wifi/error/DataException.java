/*
 * Checked exception carrying only a message, for data errors.
 */
package wifi.error;

public class DataException extends Exception {

  public DataException(String msg) {
    super(msg);
  }
}
