/*
 * Reads a map back from a file written with Java serialization, returning null when the file is
 * missing or cannot be read as a map.
 */
package app.wifi.data;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Map;

public class ObjectMapFiles {

    @SuppressWarnings("unchecked")
    public static <T> Map<String, T> readMap(File file) {

        ObjectInputStream deserializer = null;
        FileInputStream input = null;

        try {
            input = new FileInputStream(file);
            deserializer = new ObjectInputStream(input);

            // Only the Map type is checked here, and a non-map lands in the catch and gives null;
            // value types are not checked, so a wrong T fails later where values are used.
            return (Map<String, T>) deserializer.readObject();

        } catch (Exception e) {
            if (file.exists())
                Log.e("MapSerialization", "Deserialization error", e);
        } finally {
            if (null != deserializer) {
                try {
                    deserializer.close();
                } catch (Throwable e1) {
                    Log.e("MapSerialization", "Deserialization error", e1);
                }
            } else if (null != input) {
                try {
                    input.close();
                } catch (Throwable e1) {
                    Log.e("MapSerialization", "Deserialization error", e1);
                }
            }
        }

        return null;
    }
}
