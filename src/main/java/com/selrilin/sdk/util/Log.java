package com.selrilin.sdk.util;

/**
 * The engine's logger under the name the report builders use.
 */
public class Log extends com.app.Logger {
}
