/*
 * Offers a string preference lookup that returns null for every key.
 */
package app.wifi.data;

import android.content.Context;

public class PreferenceUtils {

  
  public static String lookupString(Context context, String key) {
    return null;
  }

}
