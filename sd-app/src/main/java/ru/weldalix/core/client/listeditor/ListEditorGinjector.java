/*
 * Concrete Gin injector configured by ListEditorGinModule; it exposes everything
 * AttributeListEditorGinjector declares.
 */
package ru.weldalix.core.client.listeditor;

import com.google.gwt.inject.client.GinModules;

import ru.weldalix.core.client.listeditor.attribute.AttributeListEditorGinjector;

@GinModules({ListEditorGinModule.class})
public interface ListEditorGinjector extends AttributeListEditorGinjector
{

}
