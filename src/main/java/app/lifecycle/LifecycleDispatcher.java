/*
 * Forwards Glide lifecycle events to a weakly held set of targets. Each dispatch loops over a
 * snapshot, so a target may register or unregister while being notified.
 */
package app.lifecycle;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

public final class LifecycleDispatcher implements LifecycleListener {

	// Observers are held weakly so they can be garbage collected without unregistering.
	private final Set<Target<?>> observers = Collections
			.newSetFromMap(new WeakHashMap<Target<?>, Boolean>());

	public void clearObservers() {
		observers.clear();
	}

	/**
	 * Returns a copy, so changes the caller makes to the list do not alter the registered set.
	 */
	public List<Target<?>> getObservers() {
		return Util.getSnapshot(observers);
	}

	public void addObserver(Target<?> observer) {
		observers.add(observer);
	}

	public void removeObserver(Target<?> observer) {
		observers.remove(observer);
	}

	@Override
	public void onDestroy() {
		// Iterating a copy means an observer that adds or removes observers inside its callback
		// cannot break this loop.
		for (Target<?> observer : Util.getSnapshot(observers)) {
			observer.onDestroy();
		}
	}

	@Override
	public void onStart() {
		for (Target<?> observer : Util.getSnapshot(observers)) {
			observer.onStart();
		}
	}

	@Override
	public void onStop() {
		for (Target<?> observer : Util.getSnapshot(observers)) {
			observer.onStop();
		}
	}
}
