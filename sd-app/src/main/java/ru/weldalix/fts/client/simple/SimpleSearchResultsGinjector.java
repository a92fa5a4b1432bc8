/*
 * Declares a Ginjector with no methods, tied to SimpleSearchResultsGinModule through @GinModules.
 */
package ru.weldalix.fts.client.simple;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;

@GinModules(SimpleSearchResultsGinModule.class)
public interface SimpleSearchResultsGinjector extends Ginjector
{
}
