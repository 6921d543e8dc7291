// Stand-in of Fabric API's Event: not the real one. Listeners run in registration order.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {
	private final List<T> listeners = new CopyOnWriteArrayList<>();
	private final T invoker;

	/** {@code combiner} builds the invoker that calls every listener of the live list. */
	public Event(Function<List<T>, T> combiner) {
		this.invoker = combiner.apply(listeners);
	}

	public void register(T listener) {
		listeners.add(listener);
	}

	public T invoker() {
		return invoker;
	}
}
