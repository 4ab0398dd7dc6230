/*
 * Serializable class with one shared instance and no state.
 */
package unnamed;

import java.io.Serializable;

public final class EmptySingleton implements Serializable {

  public static final EmptySingleton INSTANCE = new EmptySingleton();

}
