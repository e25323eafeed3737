/*
 * isActive reports whether the popup is showing; deactivate closes it.
 */
package com.lanvodor.app.utils;

/**
 * A popup that the back key closes first while it is active.
 */
public interface Toggleable {

	boolean isActive();

	void deactivate();
}
