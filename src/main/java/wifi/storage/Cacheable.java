package wifi.storage;

/**
 * Marker interface.
 */
public interface Cacheable {

}
