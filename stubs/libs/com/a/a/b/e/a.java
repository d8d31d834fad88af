/*
 * Stand-in for the WeChat SDK's pay request (obfuscated class com.a.a.b.e.a), which no Maven
 * registry serves. Only the fields the pay centre fills.
 */
package com.a.a.b.e;

public class a {
    /** appid */
    public String c;
    /** partnerid (merchant id) */
    public String d;
    /** prepayid */
    public String e;
    /** noncestr */
    public String f;
    /** timestamp */
    public String g;
    /** package */
    public String h;
    /** sign */
    public String i;
}
