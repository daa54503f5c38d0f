package app.wifi.data;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.talradex.worldwifi.state.WorldWifi;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

/**
 * The application preferences access class
 */
public class AppPreferences {
    /**
     * The commit mode for setting preferences
     */
    public enum CommitMode {
        /**
         * Do not commit changes
         */
        None,

        /**
         * Commit changes synchronously
         */
        Commit,

        /**
         * Commit changes; handled the same as Commit
         */
        Apply
    }

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor = null;

    private Resources resources;

    /**
     * Initializes a new instance of the preferences provider
     */
    public AppPreferences() {
        // Uses the default shared preferences of the app's WorldWifi instance.
        prefs = PreferenceManager.getDefaultSharedPreferences(WorldWifi.getInstance());
        resources = WorldWifi.getInstance().getResources();
    }

    /**
     * Gets the shared preferences editor.
     *
     * @return The preferences editor instance
     */
    private SharedPreferences.Editor getEditor() {
        // One editor is shared until a Commit or Apply; edits made with mode None stay pending and
        // are written by the next commit.
        if (editor == null) {
            editor = prefs.edit();
        }

        return editor;
    }

    /**
     * Commits the pending editor changes unless the mode is None.
     *
     * @param mode The commit mode
     */
    private synchronized void applyMode(CommitMode mode) {
        switch (mode) {
            case Commit:
            case Apply:
                // Apply is treated like Commit, so it blocks the calling thread while writing to
                // disk.
                getEditor().commit();

                editor = null;

                break;
            case None:
            default:
                break;
        }
    }

    /**
     * Gets a float value or default if not in the preferences.
     *
     * @param key          The preference key
     * @param defaultValue The default value if the preference is not found
     * @return The retrieved or default preference value
     */
    public float getFloat(final String key, final float defaultValue) {
        // Values are stored as strings; an older float value throws ClassCastException and is
        // rewritten as a string.
        String val;

        try {
            val = getString(key, "");
            if (val == null)
                return defaultValue;
            else if (val.isEmpty())
                return defaultValue;
        } catch (ClassCastException e) {
            // Value stored as a float; store it again as a string
            float result = prefs.getFloat(key, defaultValue);

            setFloat(key, result, AppPreferences.CommitMode.Apply);

            return result;
        }

        try {
            // An unparsable string yields defaultValue instead of throwing.
            return Float.parseFloat(val);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Gets an int value or default if not in the preferences.
     *
     * @param key          The preference key
     * @param defaultValue The default value if the preference is not found
     * @return The retrieved or default preference value
     */
    public int getInt(final String key, final int defaultValue) {
        String val;

        try {
            val = getString(key, "");
            if (val == null)
                return defaultValue;
            else if (val.isEmpty())
                return defaultValue;
        } catch (ClassCastException e) {
            // Value stored as an int; store it again as a string
            int result = prefs.getInt(key, defaultValue);

            setInt(key, result, AppPreferences.CommitMode.Apply);

            return result;
        }

        try {
            return Integer.parseInt(val);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Gets a string value or default if not in the preferences.
     *
     * @param key          The preference key
     * @param defaultValue The default value if the preference is not found
     * @return The retrieved or default preference value
     */
    public String getString(final String key, final String defaultValue) {
        return getDecryptedString(key, defaultValue, true);
    }

    /**
     * The default value is returned unchanged; any other stored value is passed through
     * StringCrypto.decrypt when usesDecrypt is set.
     */
    public synchronized String getDecryptedString(final String key, final String defaultValue, boolean usesDecrypt) {
        // The key is trimmed for reading, but the setters store it untrimmed, so a key with
        // surrounding spaces is never found again.
        String s = prefs.getString(key.trim(), defaultValue);

        if (s == null)
            return s;

        if (!usesDecrypt)
            return s;

        // The default value is returned as is
        try {
            if (!s.equals(defaultValue))
                s = StringCrypto.decrypt(key, s);
        } catch (Exception e) {
            WorldWifi.getInstance().getDebugLogger().log(String.format("Error decrypting preference. Key %s, Val %s", key, defaultValue));
        }

        return s;
    }

    /**
     * Removes a preference from the preferences file.
     *
     * @param key The preference key
     */

    public void remove(final String key) {
        // Commits at once, including any other edits still pending in the shared editor.
        getEditor().remove(key).commit();
    }

    /**
     * Sets a float preference.
     *
     * @param key   The preference key
     * @param value The preference value to set
     */
    public void setFloat(final String key, final float value, CommitMode mode) {
        // setString already applies mode, so a second applyMode only commits an empty editor.
        setString(key, "" + value, mode);
        applyMode(mode);
    }

    /**
     * Sets an int preference.
     *
     * @param key   The preference key
     * @param value The preference value to set
     */

    public void setInt(final String key, final int value, CommitMode mode) {
        setString(key, "" + value, mode);
        applyMode(mode);
    }

    /**
     * Sets a string preference.
     *
     * @param key   The preference key
     * @param value The preference value to set
     */
    public void setString(final String key, final String value, CommitMode mode) {
        setEncryptedString(key, value, mode, true);
    }

    /**
     * When doEncrypt is set the value is passed through StringCrypto.encrypt; a failure there
     * stores the value as it is.
     */
    public synchronized void setEncryptedString(final String key, final String value, CommitMode mode, boolean doEncrypt) {
        String storedValue = value;

        if (doEncrypt) {
            try {
				storedValue = StringCrypto.encrypt(key, value);
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

        getEditor().putString(key, storedValue);
        applyMode(mode);
    }

    /**
     * Sets a Boolean preference.
     *
     * @param key   The preference key
     * @param value The preference value to set
     */
    public void setBoolean(final String key, final boolean value, CommitMode mode) {
        setString(key, "" + value, mode);
        applyMode(mode);
    }

    /**
     * Gets a bool value or default if not in the preferences.
     *
     * @param key          The preference key
     * @param defaultValue The default value if the preference is not found
     * @return The retrieved or default preference value
     */
    public boolean getBoolean(final String key, final boolean defaultValue) {
        String val;

        try {
            // Boolean.parseBoolean never throws; any text other than "true", in any case, gives
            // false.
            val = getString(key, "");
            if (val == null)
                return defaultValue;
            else if (val.isEmpty())
                return defaultValue;
        } catch (ClassCastException e) {
            // Value stored as a boolean; store it again as a string
            boolean result = prefs.getBoolean(key, defaultValue);

            setBoolean(key, result, CommitMode.Apply);

            return result;
        }

        try {
            return Boolean.parseBoolean(val);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
