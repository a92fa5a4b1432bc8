/*
 * Marks a second kind of tab display that Guice resolves to TabDisplay2Impl by default.
 */
package ru.weldalix.core.client;

import com.google.inject.ImplementedBy;

@ImplementedBy(TabDisplay2Impl.class)
public interface TabDisplay2 extends TabDisplay
{

}
