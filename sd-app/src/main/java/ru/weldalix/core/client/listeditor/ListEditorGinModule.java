/*
 * Gin module that binds AttributeListEditorGinjector to ListEditorGinjector as a singleton, so
 * that every request for the attribute injector gets that one instance.
 */
package ru.weldalix.core.client.listeditor;

import com.google.gwt.inject.client.AbstractGinModule;

import javax.inject.Singleton;

import ru.weldalix.core.client.listeditor.attribute.AttributeListEditorGinjector;

public class ListEditorGinModule extends AbstractGinModule
{
    @Override
    @SuppressWarnings("synthetic-access")
    protected void configure()
    {
        bind(AttributeListEditorGinjector.class).to(ListEditorGinjector.class).in(Singleton.class);
    }
}
