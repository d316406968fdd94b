/*
 * Empty final model class with no fields or behaviour of its own.
 */
package com.selrilin.analytics.core.data.model;

public final class ContentInfo {
}
