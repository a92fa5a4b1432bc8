/*
 * Declares one accessor that returns token parts as a list of objects.
 */
package ru.weldalix.core.client.activity;

import java.util.ArrayList;

public interface HasTokenParts
{
    ArrayList<Object> getTokenParts();
}
