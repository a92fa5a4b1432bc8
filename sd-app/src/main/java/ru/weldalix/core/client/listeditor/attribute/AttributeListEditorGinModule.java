/*
 * Wires the attribute variant of the list editor into GIN. It installs the shared column and
 * command modules, then binds each generic list editor type for Attribute to its implementation.
 * Anonymous TypeLiteral subclasses keep the Attribute type argument that erasure would drop, so
 * the presenter's ListEditorColumnFactory<T>, ListEditorConstants<T> and similar fields resolve to
 * the attribute classes. The command initializer is an eager singleton, so the presentation
 * command is registered as soon as the injector is created. Constants and resources are
 * singletons, and a bind with no target binds the type to itself.
 */
package ru.weldalix.core.client.listeditor.attribute;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import javax.inject.Singleton;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.listeditor.AbstractListEditorGinjector;
import ru.weldalix.core.client.listeditor.ListEditorConstants;
import ru.weldalix.core.client.listeditor.ListEditorDataUpdater;
import ru.weldalix.core.client.listeditor.ListEditorPresenter;
import ru.weldalix.core.client.listeditor.ListEditorRuntimeInjector;
import ru.weldalix.core.client.listeditor.ListEditorTableClickHandler;
import ru.weldalix.core.client.listeditor.ListEditorTableClickHandlerImpl;
import ru.weldalix.core.client.listeditor.ListEditorWidgetDisplay;
import ru.weldalix.core.client.listeditor.ListEditorWidgetDisplayImpl;
import ru.weldalix.core.client.listeditor.ListEditorWidgetPresenter;
import ru.weldalix.core.client.listeditor.columns.ListEditorColumnFactory;
import ru.weldalix.core.client.listeditor.columns.ListEditorColumnGinModule;
import ru.weldalix.core.client.listeditor.commands.ListEditorCommandGinModule;
import ru.weldalix.core.client.widgets.columns.IsColumn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.ListEditor;

/**
 * Модуль для инъекции компонента AttributeListEditor
 *
 */
public class AttributeListEditorGinModule extends AbstractGinModule
{
    /**
     * @see com.google.inject.AbstractModule#configure()
     *
     */
    @Override
    protected void configure()
    {
        // Общие колонки
        install(new ListEditorColumnGinModule());
        // Общие команды
        install(new ListEditorCommandGinModule());
        // Команды
        bind(AttributeListEditorCommandFactoryInitializer.class).asEagerSingleton();
        // Ячейка PresentationColumn
        bind(AttributeListEditorPresentationCell.class);
        // Creates an assisted-injection factory: calling presentationColumn on
        // AttributeListEditorColumnFactoryInj builds an AttributeListEditorPresentationColumn. The
        // match uses the return type IsColumn<String, String> plus the @Named presentation key,
        // which must equal the annotation on that method. The ListEditor argument fills the
        // @Assisted constructor parameter, and GIN supplies the Ginjector and the
        // PresentationFactories field. The next factory module works the same way for the
        // presentation command, and the last one does so for the table click handler that the
        // widget presenter creates with the model and its refresh callback.
        install(new GinFactoryModuleBuilder().implement(new TypeLiteral<IsColumn<String, String>>()
        {
        }, Names.named(AttributeListEditorColumnFactory.AttributeListEditorColumnCode.PRESENTATION),
                AttributeListEditorPresentationColumn.class)
                .build(AttributeListEditorGinjector.AttributeListEditorColumnFactoryInj.class));
        // Команда PresentationColumn
        install(new GinFactoryModuleBuilder().implement(ClosureCommand.class, AttributeListPresentationCommand.class)
                .build(new TypeLiteral<CommandFactory.CommandProvider<AttributeListPresentationCommand, CommandParam<ListEditor<Attribute>, Void>>>()
                {
                }));
        // Фабрика колонок
        bind(new TypeLiteral<ListEditorColumnFactory<Attribute>>()
        {
        }).to(AttributeListEditorColumnFactoryImpl.class);
        // Константы
        bind(new TypeLiteral<ListEditorConstants<Attribute>>()
        {
        }).to(AttributeListEditorConstants.class).in(Singleton.class);
        // Рантайм-информация
        bind(new TypeLiteral<ListEditorRuntimeInjector<Attribute>>()
        {
        }).to(AttributeListEditorRuntimeInjector.class);
        // Презентер самого списка
        bind(new TypeLiteral<ListEditorPresenter<Attribute>>()
        {
        });
        // Презентер табличной части
        bind(new TypeLiteral<ListEditorWidgetPresenter<Attribute>>()
        {
        });
        // Обработчик обновления таблицы
        bind(new TypeLiteral<ListEditorDataUpdater<Attribute>>()
        {
        });
        // Отображение списка
        bind(new TypeLiteral<ListEditorWidgetDisplay<Attribute>>()
        {
        }).to(new TypeLiteral<ListEditorWidgetDisplayImpl<Attribute>>()
        {
        });
        // Ресурсы
        bind(AttributeListEditorResources.class).in(Singleton.class);
        // Обработчик кликов
        install(new GinFactoryModuleBuilder().implement(new TypeLiteral<ListEditorTableClickHandler<Attribute>>()
        {
        }, new TypeLiteral<ListEditorTableClickHandlerImpl<Attribute>>()
        {
        }).build(new TypeLiteral<AbstractListEditorGinjector.ListEditorTableClickHandlerFactory<Attribute>>()
        {
        }));
    }
}
