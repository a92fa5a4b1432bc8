/*
 * Wires the add-form machinery into GIN: it pulls in the system-object module, generates a factory
 * for each of four add forms, and binds a singleton permission-marker provider to each of four
 * add-action types. The type argument of AddFormFactory and PermissionMarkerAccessorProvider is
 * what picks the form or provider at an injection point, so every form and action type needs its
 * own binding here.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.user.client.Command;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.dynaform.client.toolbar.multi.add.bo.def.PermissionMarkerAccessorProviderDefaultImpl;
import ru.weldalix.dynaform.client.toolbar.multi.add.bo.def.ToolBarActionAddDefaultBO;
import ru.weldalix.dynaform.client.toolbar.multi.add.bo.sc.AddScForm;
import ru.weldalix.dynaform.client.toolbar.multi.add.bo.sc.PermissionMarkerAccessorProviderScImpl;
import ru.weldalix.dynaform.client.toolbar.multi.add.bo.sc.ToolBarActionAddSc;
import ru.weldalix.dynaform.client.toolbar.multi.add.system.AddSystemObjectGinModule;
import ru.weldalix.dynaform.client.toolbar.multi.add.system.comment.AddCommentForm;
import ru.weldalix.dynaform.client.toolbar.multi.add.system.comment.PermissionMarkerAccessorProviderCommentImpl;
import ru.weldalix.dynaform.client.toolbar.multi.add.system.comment.ToolBarActionAddComment;
import ru.weldalix.dynaform.client.toolbar.multi.add.system.file.AddFileForm;
import ru.weldalix.dynaform.client.toolbar.multi.add.system.file.PermissionMarkerAccessorProviderFileImpl;
import ru.weldalix.dynaform.client.toolbar.multi.add.system.file.ToolBarActionAddFile;

//@Formatter:off
/**
 * GIN-модуль форм добавлений
 */
//@Formatter:on
public class AddFormGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Installs the system-object bindings as part of this module, so installing
        // AddFormGinModule alone brings them in.
        install(new AddSystemObjectGinModule());

        // The anonymous TypeLiteral subclass keeps the generic argument that a Class literal would
        // erase, so AddFormFactory<AddForm> and the three factories below are separate binding
        // keys.
        install(new GinFactoryModuleBuilder().implement(Command.class, AddForm.class)
                .build(new TypeLiteral<AddFormFactory<AddForm>>()
                {
                }));

        install(new GinFactoryModuleBuilder().implement(Command.class, AddScForm.class)
                .build(new TypeLiteral<AddFormFactory<AddScForm>>()
                {
                }));

        install(new GinFactoryModuleBuilder().implement(Command.class, AddCommentForm.class)
                .build(new TypeLiteral<AddFormFactory<AddCommentForm>>()
                {
                }));

        install(new GinFactoryModuleBuilder().implement(Command.class, AddFileForm.class)
                .build(new TypeLiteral<AddFormFactory<AddFileForm>>()
                {
                }));

        // The default business-object provider is bound through a parameterised TypeLiteral
        // because its implementation is generic, while the other three bind to plain classes;
        // singleton scope makes every injection of one provider type share one instance.
        bind(new TypeLiteral<PermissionMarkerAccessorProvider<ToolBarActionAddDefaultBO>>()
        {
        }).to(new TypeLiteral<PermissionMarkerAccessorProviderDefaultImpl<ToolBarActionAddDefaultBO>>()
        {
        }).in(Singleton.class);

        bind(new TypeLiteral<PermissionMarkerAccessorProvider<ToolBarActionAddSc>>()
        {
        }).to(PermissionMarkerAccessorProviderScImpl.class).in(Singleton.class);

        bind(new TypeLiteral<PermissionMarkerAccessorProvider<ToolBarActionAddComment>>()
        {
        }).to(PermissionMarkerAccessorProviderCommentImpl.class).in(Singleton.class);

        bind(new TypeLiteral<PermissionMarkerAccessorProvider<ToolBarActionAddFile>>()
        {
        }).to(PermissionMarkerAccessorProviderFileImpl.class).in(Singleton.class);
    }
}
