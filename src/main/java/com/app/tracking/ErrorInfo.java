/*
 * Plain holder for a tracker error's message and its details.
 */
package com.app.tracking;

/**
 * An error of the tracker.
 */
public final class ErrorInfo {
	public String message;
	public String details;
}
