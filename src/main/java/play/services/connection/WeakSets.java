package play.services.connection;

import java.util.Collections;
import java.util.WeakHashMap;

/**
 * Holds only a static initializer and keeps no state.
 */
public abstract class WeakSets {

	static {
		// the created set is not kept
		Collections.newSetFromMap(new WeakHashMap<>());
	}
}
