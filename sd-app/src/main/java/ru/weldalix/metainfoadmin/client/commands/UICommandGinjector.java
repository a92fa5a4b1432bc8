/*
 * Gin injector built from UICommandGinModule; it declares no accessor methods.
 */
package ru.weldalix.metainfoadmin.client.commands;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;

@GinModules({UICommandGinModule.class})
public interface UICommandGinjector extends Ginjector
{

}
