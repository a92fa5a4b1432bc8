/*
 * Ginjector built from MetainfoGinModule that exposes the metainfo service as its only accessor.
 */
package ru.weldalix.metainfo.client;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;

@GinModules({ MetainfoGinModule.class })
public interface MetainfoGinjector extends Ginjector
{
    MetainfoServiceAsync classMetainfoService();
}
