/*
 * Registers injection bindings for the attribute part: one shared instance of the attribute-table
 * resources, and the attribute table display interface mapped to its cell-table implementation.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.parts.attrs;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Singleton;

/**
 * Регистрирует байндинги для классов пакета attr.
 * 
 *
 */
public class WfProfilePartAttrsGinModule extends AbstractGinModule
{

  @Override
  protected void configure()
  {
    bind(WfProfilePartAttrsResources.class).in(Singleton.class);
    bind(WfProfilePartPropertyAttrsDisplay.class).to(WfProfilePartPropertyAttrsDisplayImpl.class);
    
  }
}
