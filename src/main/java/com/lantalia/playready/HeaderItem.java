/*
 * Immutable name and value pair for one HTTP request header.
 */
package com.lantalia.playready;

/**
 * One HTTP request header, as parsed from a "Name: value" line.
 */
class HeaderItem {
    final String mName;
    final String mValue;

    HeaderItem(String name, String value) {
        mName = name;
        mValue = value;
    }
}
