package ru.weldalix.metainfoadmin.client.attributes.columns;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;

/**
 * Ginjector для колонок списка атрибутов
 */
@GinModules(AttributeListColumnGinModule.class)
public interface AttributeListColumnGinjector extends Ginjector
{
}
