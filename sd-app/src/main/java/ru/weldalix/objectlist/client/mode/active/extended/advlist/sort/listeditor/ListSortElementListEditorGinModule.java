/*
 * Wires the generic list editor to ListSortElement values. It binds the column factory, the
 * constants, the runtime injector and the widget display for that type. It also builds
 * assisted-injection factories for the title command and the table click handler. The command
 * initializer is created eagerly, so the title command is registered with the command factory as
 * soon as the injector exists.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.sort.listeditor;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import javax.inject.Singleton;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.listeditor.AbstractListEditorGinjector;
import ru.weldalix.core.client.listeditor.ListEditorConstants;
import ru.weldalix.core.client.listeditor.ListEditorPresenter;
import ru.weldalix.core.client.listeditor.ListEditorRuntimeInjector;
import ru.weldalix.core.client.listeditor.ListEditorTableClickHandler;
import ru.weldalix.core.client.listeditor.ListEditorTableClickHandlerImpl;
import ru.weldalix.core.client.listeditor.ListEditorWidgetDisplay;
import ru.weldalix.core.client.listeditor.ListEditorWidgetDisplayImpl;
import ru.weldalix.core.client.listeditor.ListEditorWidgetPresenter;
import ru.weldalix.core.client.listeditor.columns.ListEditorColumnFactory;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfo.shared.ui.ListSortElement;

/**
 * GIN модуль для редактора списка ListSortElement
 */
public class ListSortElementListEditorGinModule extends AbstractGinModule
{
    @SuppressWarnings({"boxing"})
    @Override
    protected void configure()
    {
        // Eager creation is what triggers the initializer's constructor and with it the command
        // registration.
        bind(ListSortElementListEditorCommandFactoryInitializer.class).asEagerSingleton();
        // Builds the provider that the initializer registers. Each call creates a
        // ListSortElementListEditorTitleCommand, exposed as a ClosureCommand, with the editor
        // parameter as its assisted argument.
        install(new GinFactoryModuleBuilder()
                .implement(

                        ClosureCommand.class,
                        ListSortElementListEditorTitleCommand.class)
                        .build(

                                new TypeLiteral<CommandFactory.CommandProvider<ListSortElementListEditorTitleCommand, CommandParam<ListEditor<?>, Void>>>()
                                {
                                    // nothing
                                }));

        // The implementation class is marked Singleton, so every request for this factory type
        // gets one shared factory.
        bind(new TypeLiteral<ListEditorColumnFactory<ListSortElement>>()
        {
            // nothing
        }).to(ListSortElementListEditorColumnFactoryImpl.class);

        // Singleton scope gives the title cell and other users of the constants one shared
        // instance.
        bind(new TypeLiteral<ListEditorConstants<ListSortElement>>()
        {
            // nothing
        }).to(ListSortElementListEditorConstants.class).in(Singleton.class);

        // Supplies resources, labels and the per-row value model for this element type.
        bind(new TypeLiteral<ListEditorRuntimeInjector<ListSortElement>>()
        {
            // nothing
        }).to(ListSortElementListEditorRuntimeInjector.class);

        // Bound without a target, so the injector creates this generic type itself for
        // ListSortElement.
        bind(new TypeLiteral<ListEditorPresenter<ListSortElement>>()
        {
            // nothing
        });

        // Untargeted as well, so the injector constructs the widget presenter for this element
        // type directly.
        bind(new TypeLiteral<ListEditorWidgetPresenter<ListSortElement>>()
        {
            // nothing
        });

        // The generic display interface is backed by the standard display implementation,
        // specialised to ListSortElement.
        bind(new TypeLiteral<ListEditorWidgetDisplay<ListSortElement>>()
        {
            // nothing
        }).to(new TypeLiteral<ListEditorWidgetDisplayImpl<ListSortElement>>()
        {
            // nothing
        });

        // The click handler is created through an assisted factory rather than injected directly,
        // with the standard implementation behind it.
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<ListEditorTableClickHandler<ListSortElement>>()
                {
                    // nothing
                }, new TypeLiteral<ListEditorTableClickHandlerImpl<ListSortElement>>()
                {
                    // nothing
                })
                .build(new TypeLiteral<AbstractListEditorGinjector.ListEditorTableClickHandlerFactory<ListSortElement>>()
                {
                    // nothing
                }));
    }

}
