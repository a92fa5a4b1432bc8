/*
 * Gin bindings that pick the relation initializer by hierarchy type. Injecting the WithFolders
 * variant yields the no-op implementation, and the WithoutFolders variant yields the one that
 * loads parent relations. Each is a singleton, so one instance is shared per injector.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.relations;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import javax.inject.Singleton;

import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;

public class PrsFactoryEditSelectRelationsGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        bind(new TypeLiteral<AttributeSelectRelationsInitializer<DtoTreeGinModule.WithFolders>>() 
        {}).to(AttributeSelectRelationsWithFoldersInitializerImpl.class).in(Singleton.class);
        
        bind(new TypeLiteral<AttributeSelectRelationsInitializer<DtoTreeGinModule.WithoutFolders>>() 
        {}).to(AttributeSelectRelationsWithoutFoldersInitializerImpl.class).in(Singleton.class);
    }
}
