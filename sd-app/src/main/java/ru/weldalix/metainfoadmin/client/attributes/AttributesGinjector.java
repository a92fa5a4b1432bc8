/*
 * Injector built from AttributesGinModule that serves as the column injector.
 */
package ru.weldalix.metainfoadmin.client.attributes;

import com.google.gwt.inject.client.GinModules;

import ru.weldalix.metainfoadmin.client.attributes.columns.AttributeListColumnGinjector;

@GinModules({AttributesGinModule.class})
public interface AttributesGinjector extends AttributeListColumnGinjector
{
}
