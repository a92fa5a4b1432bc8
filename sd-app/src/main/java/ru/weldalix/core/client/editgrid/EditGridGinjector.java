/*
 * Ginjector using EditGridGinModule; it declares no accessors of its own.
 */
package ru.weldalix.core.client.editgrid;

import com.google.gwt.inject.client.GinModules;

@GinModules(EditGridGinModule.class)
public interface EditGridGinjector
{
}
