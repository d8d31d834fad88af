/*
 * Holds two mutable static int resource ids for dialog animations.
 */
package com.ralvinex;

public final class R$anim {
	public static int dialog_push_in = 2130968576;
	public static int dialog_push_out = 2130968577;
}
