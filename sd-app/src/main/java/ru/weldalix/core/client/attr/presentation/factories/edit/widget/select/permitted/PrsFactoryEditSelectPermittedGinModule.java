/*
 * Binds the permitted types initializer for each combination of value shape and marker: a single
 * DtObject or a Collection of DtObject, crossed with WithPermittedTypes or WithoutPermittedTypes.
 * The marker chooses the implementation, either provider-backed or based on descendant classes.
 * The value type only passes through as the generic argument. All four bindings are singletons.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.permitted;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import java.util.Collection;

import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.PrsFactoryEditSelectGinModule;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Конфигурация гина для инициализаторов допустимых типов селекта
 */
public class PrsFactoryEditSelectPermittedGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // TypeLiteral keys keep both generic arguments, so each of the four keys resolves on its
        // own, without clashing with the others.
        bind(new TypeLiteral<AttributeSelectPermittedTypesInitializer<Collection<DtObject>, PrsFactoryEditSelectGinModule.WithPermittedTypes>>()
        {
        }).to(new TypeLiteral<AttributeSelectWithPermittedTypesInitializerImpl<Collection<DtObject>>>()
        {
        }).in(Singleton.class);
        
        bind(new TypeLiteral<AttributeSelectPermittedTypesInitializer<DtObject, PrsFactoryEditSelectGinModule.WithPermittedTypes>>()
        {
        }).to(new TypeLiteral<AttributeSelectWithPermittedTypesInitializerImpl<DtObject>>()
        {
        }).in(Singleton.class);
        
        bind(new TypeLiteral<AttributeSelectPermittedTypesInitializer<Collection<DtObject>, PrsFactoryEditSelectGinModule.WithoutPermittedTypes>>()
        {
        }).to(new TypeLiteral<AttributeSelectWithoutPermittedTypesInitializerImpl<Collection<DtObject>>>()
        {
        }).in(Singleton.class);
        
        bind(new TypeLiteral<AttributeSelectPermittedTypesInitializer<DtObject, PrsFactoryEditSelectGinModule.WithoutPermittedTypes>>()
        {
        }).to(new TypeLiteral<AttributeSelectWithoutPermittedTypesInitializerImpl<DtObject>>()
        {
        }).in(Singleton.class);
    }
}
