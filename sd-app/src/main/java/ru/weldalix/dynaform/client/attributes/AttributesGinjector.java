package ru.weldalix.dynaform.client.attributes;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;

/**
 * Инжектор
 */
@GinModules({AttributesGinModule.class})
public interface AttributesGinjector extends Ginjector
{
}
