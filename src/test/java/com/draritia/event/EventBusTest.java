/*
 * Checks delivery rules of the shared EventBus.getDefault() instance. Recorder counts calls and
 * notes the thread each of its two handler methods ran on. Switcher unregisters one subscriber and
 * registers another from inside a delivery. Every subscriber a test lets the bus hold goes into
 * registered, so tearDown removes it from the shared bus.
 */
package com.draritia.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

	/** Records each delivery and the thread it ran on. */
	public static class Recorder {
		final List<String> calls = new ArrayList<String>();
		/**
		 * The thread onEvent last ran on, null until it is called.
		 */
		Thread eventThread;
		/**
		 * The thread onEventMainThread last ran on; null shows it has not run yet.
		 */
		Thread mainThreadEventThread;

		public void onEvent(Event event) {
			calls.add("onEvent " + event.id);
			eventThread = Thread.currentThread();
		}

		public void onEventMainThread(Event event) {
			calls.add("onEventMainThread " + event.id);
			mainThreadEventThread = Thread.currentThread();
		}
	}

	/** Swaps one subscriber for another while an event is delivered, as LoginFragment does. */
	public static class Switcher {
		final Object out;
		final Object in;

		Switcher(Object out, Object in) {
			this.out = out;
			this.in = in;
		}

		public void onEventMainThread(Event event) {
			EventBus.getDefault().unregister(out);
			EventBus.getDefault().register(in);
		}
	}

	/**
	 * Because the bus is a single shared instance, anything left registered would receive later
	 * tests' events.
	 */
	private final List<Object> registered = new ArrayList<Object>();

	private void register(Object subscriber) {
		registered.add(subscriber);
		EventBus.getDefault().register(subscriber);
	}

	@After
	public void tearDown() {
		for (Object subscriber : registered) {
			EventBus.getDefault().unregister(subscriber);
		}
	}

	@Test
	public void postFromMainThreadDeliversBothAtOnce() {
		Recorder recorder = new Recorder();
		register(recorder);

		EventBus.getDefault().post(Event.CreateEvent(EventEnum.VIEW_LOGIN));

		// Posted from the main thread, both handler methods run before post returns: two calls.
		assertEquals(2, recorder.calls.size());
		assertSame(Thread.currentThread(), recorder.eventThread);
		assertSame(Thread.currentThread(), recorder.mainThreadEventThread);
	}

	@Test
	public void postFromWorkerRunsOnEventThereAndMainThreadMethodOnMain() throws Exception {
		Recorder recorder = new Recorder();
		register(recorder);
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				EventBus.getDefault().post(Event.CreateEvent(EventEnum.VIEW_PHONE_REGIN));
			}
		});
		worker.start();
		// join makes sure the worker's post has finished before the asserts.
		worker.join();

		assertSame(worker, recorder.eventThread);
		// The main-thread handler is queued and has not run while the looper is idle-blocked.
		assertNull(recorder.mainThreadEventThread);

		// Idling the main looper runs the queued delivery.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(Looper.getMainLooper().getThread(), recorder.mainThreadEventThread);
	}

	@Test
	public void subscribersSwappedDuringDeliveryAreSkippedAndNotReached() {
		Recorder old = new Recorder();
		Recorder fresh = new Recorder();
		register(new Switcher(old, fresh));
		register(old);
		// fresh is only recorded, not registered; the Switcher registers it, and tearDown still
		// removes it.
		registered.add(fresh);

		EventBus.getDefault().post(Event.CreateEvent(EventEnum.VIEW_LOGIN));
		// During the first post old is skipped after being unregistered, and fresh, registered
		// during that delivery, is not reached.
		assertEquals(0, old.calls.size());
		assertEquals(0, fresh.calls.size());

		EventBus.getDefault().post(Event.CreateEvent(EventEnum.EVENT_OTHER_WAY));
		assertEquals(0, old.calls.size());
		// The next post reaches fresh on both handler methods.
		assertEquals(2, fresh.calls.size());
	}

	@Test
	public void unregisterOfUnknownAndDuplicateRegisterChangeNothing() {
		Recorder recorder = new Recorder();
		register(recorder);
		// A second register of the same object; the count of two below shows it still gets one
		// call per method.
		EventBus.getDefault().register(recorder);

		// Unregistering an object that was never registered has no effect.
		EventBus.getDefault().unregister(new Recorder());
		EventBus.getDefault().post(Event.CreateEvent(EventEnum.VIEW_LOGIN));

		assertEquals(2, recorder.calls.size());
	}
}
