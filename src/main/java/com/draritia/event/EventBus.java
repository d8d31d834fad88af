package com.draritia.event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small event bus. Subscribers are found by method name: a public one-argument method named
 * onEvent runs on the posting thread, and one named onEventMainThread runs on the main thread
 * (at once when the post comes from the main thread, otherwise through a main-looper Handler).
 * A method is called when its parameter type accepts the posted object.
 *
 * Subscribers may register and unregister while an event is being delivered: delivery walks a
 * snapshot of the subscribers, skips any that were unregistered in the meantime, and does not
 * reach those that registered during it.
 */
public class EventBus {

	private static final String ON_EVENT = "onEvent";
	private static final String ON_EVENT_MAIN_THREAD = "onEventMainThread";

	/**
	 * volatile lets the double-checked creation below publish a fully built bus.
	 */
	private static volatile EventBus defaultInstance;

	private final CopyOnWriteArrayList<Object> subscribers = new CopyOnWriteArrayList<Object>();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static EventBus getDefault() {
		if (defaultInstance == null) {
			synchronized (EventBus.class) {
				if (defaultInstance == null) {
					defaultInstance = new EventBus();
				}
			}
		}
		return defaultInstance;
	}

	/**
	 * Registering an object that is already registered changes nothing.
	 */
	public void register(Object subscriber) {
		// Identity is by equals(), so two equal subscribers count as one.
		subscribers.addIfAbsent(subscriber);
	}

	/**
	 * Unregistering an object that is not registered changes nothing.
	 */
	public void unregister(Object subscriber) {
		subscribers.remove(subscriber);
	}

	public void post(Object event) {
		boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
		// The iterator of a CopyOnWriteArrayList walks the list as it was when delivery began.
		for (Object subscriber : subscribers) {
			// A handler that ran earlier in this delivery may have unregistered this subscriber.
			if (subscribers.contains(subscriber)) {
				invoke(subscriber, ON_EVENT, event);
			}
			// On the main thread both methods run in line, onEvent first.
			if (onMainThread) {
				if (subscribers.contains(subscriber)) {
					invoke(subscriber, ON_EVENT_MAIN_THREAD, event);
				}
			} else if (hasMethod(subscriber, ON_EVENT_MAIN_THREAD, event)) {
				mainHandler.post(new MainThreadDelivery(subscriber, event));
			}
		}
	}

	private final class MainThreadDelivery implements Runnable {
		private final Object subscriber;
		private final Object event;

		MainThreadDelivery(Object subscriber, Object event) {
			this.subscriber = subscriber;
			this.event = event;
		}

		@Override
		public void run() {
			// A subscriber that unregistered before the main thread got here no longer receives it.
			if (subscribers.contains(subscriber)) {
				invoke(subscriber, ON_EVENT_MAIN_THREAD, event);
			}
		}
	}

	/**
	 * isInstance accepts subclasses and interfaces, so one event may reach several overloads. A
	 * null event or a primitive parameter never matches.
	 */
	private static boolean accepts(Method method, String name, Object event) {
		Class<?>[] types = method.getParameterTypes();
		return method.getName().equals(name) && types.length == 1
				&& types[0].isInstance(event);
	}

	private static boolean hasMethod(Object subscriber, String name, Object event) {
		// getMethods lists public methods only, inherited ones included.
		for (Method method : subscriber.getClass().getMethods()) {
			if (accepts(method, name, event)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Calls every public method of the subscriber with this name whose parameter accepts the
	 * event. An exception thrown by the method reaches the poster as if the method had been called
	 * directly.
	 */
	private static void invoke(Object subscriber, String name, Object event) {
		// Every matching overload runs, in the order getMethods returns them, which is
		// unspecified.
		for (Method method : subscriber.getClass().getMethods()) {
			if (!accepts(method, name, event)) {
				continue;
			}
			try {
				// Subscribers are often anonymous or package-private classes.
				method.setAccessible(true);
				method.invoke(subscriber, event);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
