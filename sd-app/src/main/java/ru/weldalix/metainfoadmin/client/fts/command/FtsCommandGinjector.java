/*
 * Ginjector that pulls in the full-text search command bindings.
 */
package ru.weldalix.metainfoadmin.client.fts.command;

import com.google.gwt.inject.client.GinModules;

@GinModules(FtsCommandGinModule.class)
public interface FtsCommandGinjector
{
}
