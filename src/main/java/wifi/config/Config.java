/*
 * Holds app-wide constants: an off switch, a decimal megabyte size, excluded country codes, and
 * enums for sign-in steps, log levels and account types.
 */
package wifi.config;

import java.util.Arrays;
import java.util.List;

public class Config {

  public static final Boolean enabled = false;

  public static final Long bytesPerMegabyte = 1000000L;

  public static final List<String> excludedCountries = Arrays.asList("BN", "CU", "IR", "MM", "SD", "CN");

  public enum SignInStep {
    ATTEMPT, SIGN_IN, SUCCESS, SIGNED_IN
  }

  public enum LogLevel {
    info, error
  }

  public enum AccountType {
    Personal, Business
  }

}
