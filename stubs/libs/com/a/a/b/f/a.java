/*
 * Stand-in for the WeChat SDK's API interface (obfuscated interface com.a.a.b.f.a), which no Maven
 * registry serves. Only the send-request call.
 */
package com.a.a.b.f;

public interface a {
    /** Sends the request to WeChat; false when it was not sent. */
    boolean a(com.a.a.b.e.a req);
}
