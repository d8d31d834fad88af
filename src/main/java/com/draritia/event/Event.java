/*
 * Holds an event id and a string-keyed params map; CreateEvent sets only the id and leaves params
 * empty, and the KEY_ constants name map keys.
 */
package com.draritia.event;

import java.util.HashMap;

public class Event {

	public static final String KEY_BEAN = "bean";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_PWD = "pwd";
	public static final String KEY_ACCOUNT = "account";
	public static final String KEY_STATE = "state";

	public EventEnum id;
	public HashMap<String, Object> params = new HashMap<>();

	public static Event CreateEvent(EventEnum eventID) {
		Event event = new Event();
		event.id = eventID;
		return event;
	}
}
