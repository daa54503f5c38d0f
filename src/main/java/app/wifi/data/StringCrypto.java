/*
 * Encrypts and decrypts preference strings through StringCipher with a derived key and a salt
 * built from the caller's salt plus the device's Android id. Each method catches its own failures:
 * encrypt then yields its input, and decrypt yields an empty string.
 */
package app.wifi.data;

import com.talradex.worldwifi.state.WorldWifi;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class StringCrypto {

    public static String encrypt(String salt, String value) throws NoSuchPaddingException, NoSuchAlgorithmException, UnsupportedEncodingException
    {
        // On failure the value is returned unchanged
        String encrypted = value;

        // Null and empty input both give an empty string, so storing a null preference value
        // stores an empty one.
        if (value == null || value.length() <= 0)
        {
            return "";
        }

        try
        {
            StringCipher stringCipher = new StringCipher();

            String key = StringCipher.deriveKey("H9UpN50TqWkf3VtTgi1V",32);

            salt = salt + WorldWifi.getInstance().getAndroidId();

            // The value is trimmed first, so leading and trailing spaces do not survive a round
            // trip.
            encrypted = stringCipher.encrypt(value.trim(),key, salt);
		}
		catch(Exception e)
		{
			WorldWifi.getInstance().getDebugLogger().log("Error processing enc val: " + value );
			e.printStackTrace();
		}
		return encrypted;
	}

	public static String decrypt(String salt, String value) throws NoSuchPaddingException, NoSuchAlgorithmException, UnsupportedEncodingException
	{
		String decrypted = "";

		if (value == null || value.length() <= 0)
		{
			return "";
		}

		try
		{
			StringCipher stringCipher = new StringCipher();

            String key = StringCipher.deriveKey("H9UpN50TqWkf3VtTgi1V",32);

            salt = salt + WorldWifi.getInstance().getAndroidId();

            decrypted = stringCipher.decrypt(value.trim(), key, salt);

            return decrypted;
		}
		catch (Exception e)
		{
			WorldWifi.getInstance().getDebugLogger().log("Error processing enc val: " + value );
			e.printStackTrace();
		}

		// Reached only on failure. The caller gets an empty string rather than the stored text, so
		// the numeric and boolean getters in AppPreferences fall back to their defaults.
		return decrypted;
	}

}
