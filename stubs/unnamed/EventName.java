// Stand-in for ML Kit's log event names (library internal).
package unnamed;

public enum EventName {
    ON_DEVICE_BARCODE_CLOSE
}
