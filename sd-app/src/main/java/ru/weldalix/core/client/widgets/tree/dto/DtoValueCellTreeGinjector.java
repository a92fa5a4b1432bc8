/*
 * Gin injector generated from the bindings of DtoValueCellTreeGinModule; it declares no accessor
 * methods.
 */
package ru.weldalix.core.client.widgets.tree.dto;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;

@GinModules(DtoValueCellTreeGinModule.class)
public interface DtoValueCellTreeGinjector extends Ginjector
{
}
