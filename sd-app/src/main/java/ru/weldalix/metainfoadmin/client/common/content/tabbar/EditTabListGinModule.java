/*
 * Registers the GIN bindings that assemble the tab list editor dialog: its display, constants,
 * cell click handler, runtime injector, column factory, command providers and presenters.
 * GinFactoryModuleBuilder generates the assisted-inject factories, so GIN builds the click handler
 * and the five commands from arguments passed at call time rather than from fixed bindings.
 * EditTabListPresenter later injects the widget presenter bound here and places its display inside
 * the form. The command providers use the same factory pattern and differ only in the concrete
 * command class.
 */
package ru.weldalix.metainfoadmin.client.common.content.tabbar;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import javax.inject.Singleton;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.listeditor.AbstractListEditorGinjector;
import ru.weldalix.core.client.listeditor.ListEditorConstants;
import ru.weldalix.core.client.listeditor.ListEditorResources;
import ru.weldalix.core.client.listeditor.ListEditorRuntimeInjector;
import ru.weldalix.core.client.listeditor.ListEditorTableClickHandler;
import ru.weldalix.core.client.listeditor.columns.ListEditorColumnFactory;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfo.shared.ui.Tab;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.columns.EditTabListColumnFactoryImpl;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.commands.EditTabCaptionCommand;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.commands.EditTabListDeleteCommand;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.commands.EditTabListMoveDownCommand;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.commands.EditTabListMoveUpCommand;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.commands.SaveTabCaptionCommand;

/**
 * Модуль для привязки объектов редактора списка вкладок
 */
public class EditTabListGinModule extends AbstractGinModule
{
    /** @see com.google.gwt.inject.client.AbstractGinModule#configure() */
    @Override
    protected void configure()
    {
        // Eager so editor commands are registered with the command factory before the editor
        // opens.
        bind(EditTabListCommandFactoryInitializer.class).asEagerSingleton();
        // Each editor gets its own display: the presenter adds the table columns on every bind
        bind(EditTabListWidgetDisplay.class).to(new TypeLiteral<EditTabListWidgetDisplayImpl<ListEditorResources>>()
        {
            // пустой класс
        });

        // Singleton is enough because EditTabListConstants holds only static immutable data.
        bind(new TypeLiteral<ListEditorConstants<Tab>>(){}).to(EditTabListConstants.class).in(Singleton.class);

        // присоединяем фабрику обработчика событий по ячейкам
        install(new GinFactoryModuleBuilder()
                .implement(new TypeLiteral<ListEditorTableClickHandler<Tab>>()
                {
                }, new TypeLiteral<EditTabListTableClickHandlerImpl>()
                {
                })
                .build(new TypeLiteral<AbstractListEditorGinjector.ListEditorTableClickHandlerFactory<Tab>>()
                {
                }));

        // Not a singleton binding here, but EditTabListRuntimeInjector is itself annotated
        // @Singleton.
        bind(new TypeLiteral<ListEditorRuntimeInjector<Tab>>()
        {
        }).to(EditTabListRuntimeInjector.class);
        // No scope is given here, so any reuse depends only on an annotation on the implementation
        // class.
        bind(new TypeLiteral<ListEditorColumnFactory<Tab>>()
        {
        }).to(EditTabListColumnFactoryImpl.class);
        // команды редактора списка вкладок
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, EditTabCaptionCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<EditTabCaptionCommand, CommandParam<ListEditor<?>, Void>>>()
                {
                }));

        // Each provider key differs in its first type argument, so these five installs do not
        // collide even though all of them implement ClosureCommand. Two installs with the same
        // TypeLiteral would fail as a duplicate binding.
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, SaveTabCaptionCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<SaveTabCaptionCommand, CommandParam<ListEditor<?>, Void>>>()
                {
                }));

        // Builds the delete command from the same CommandParam shape as the caption commands, so
        // the command factory can treat all tab list commands alike.
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, EditTabListDeleteCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<EditTabListDeleteCommand, CommandParam<ListEditor<?>, Void>>>()
                {
                }));

        // Move up and move down are registered separately so that each direction has its own
        // provider key.
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, EditTabListMoveUpCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<EditTabListMoveUpCommand, CommandParam<ListEditor<?>, Void>>>()
                {
                }));

        // Mirrors the move up provider, with EditTabListMoveDownCommand as the implementation.
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, EditTabListMoveDownCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<EditTabListMoveDownCommand, CommandParam<ListEditor<?>, Void>>>()
                {
                }));

        // Explicit unscoped binding, so each EditTabListPresenter receives its own widget
        // presenter through its modelPresenter field.
        bind(EditTabListWidgetPresenter.class);

        // Unscoped, so each injection runs the constructor again and creates a new form display
        // through displayFactory.
        bind(EditTabListPresenter.class);
    }
}
