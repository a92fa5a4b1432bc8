/*
 * Configures the injector for object-list toolbars under one pair of context classes. It binds the
 * content factory and the toolbar presenter for the list context, installs a content module per
 * tool type (some with a specific factory), binds action-tool presenters for three display kinds
 * under the general context, and supplies the columns model as ListEditor<Attribute>. The eagerly
 * created ContentMapInitializer then puts the per-tool factories into the injected
 * class-to-factory map, so lookup by content class works as soon as the injector is built.
 * Subclasses pass both classes through the protected constructor.
 */
package ru.weldalix.objectlist.client.gin.contextprs;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import java.util.Map;

import javax.inject.Provider;

import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.factory.ContentFactory;
import ru.weldalix.core.client.content.factory.ContentFactoryInner;
import ru.weldalix.core.client.content.toolbar.ActionToolFactory;
import ru.weldalix.core.client.content.toolbar.ActionToolPresenter;
import ru.weldalix.core.client.content.toolbar.ChangeStateToolFactory;
import ru.weldalix.core.client.content.toolbar.ToolBarContentPresenter;
import ru.weldalix.core.client.content.toolbar.display.LinkToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.PushableButtonToolDisplay;
import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.AdvlistPrsSelectTool;
import ru.weldalix.metainfo.shared.ui.ChangeStateTool;
import ru.weldalix.metainfo.shared.ui.EventFilterTool;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfo.shared.ui.RefreshObjectListTool;
import ru.weldalix.metainfo.shared.ui.ShowRemovedTool;
import ru.weldalix.metainfo.shared.ui.ToolBar;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.extended.advlist.AdvListGlobalContext;
import ru.weldalix.objectlist.client.toolbar.ObjectListContentGinModule;
import ru.weldalix.objectlist.client.toolbar.ObjectListToolFactoryImpl;
import ru.weldalix.objectlist.client.toolbar.ShowRemovedToolFactory;

/**
 * Основной модуль для привязки в context
 *
 * @param <R> - тип {@link Context}
 * @param <RP> - тип {@link ObjectListContext}
 */
public class ListPresenterContextPrsGinModule<R extends Context, RP extends ObjectListContext> extends AbstractGinModule
{
    /**
     * Context class that parameterizes only the action-tool presenter bindings.
     */
    protected final Class<R> context;
    /**
     * List-context class; most keys in configure are built with it, so each list context gets its
     * own set of bindings.
     */
    protected final Class<RP> objectListContext;

    protected ListPresenterContextPrsGinModule(Class<R> context, Class<RP> objectListContext)
    {
        this.context = context;
        this.objectListContext = objectListContext;
    }

    @Override
    protected void configure()
    {
        // The content factory for the list context is ObjectListToolFactoryImpl of the same
        // context, one instance per injector.
        bind(Gin.typeLiteral(ContentFactory.class, objectListContext))
                .to(Gin.typeLiteral(ObjectListToolFactoryImpl.class, objectListContext)).in(Singleton.class);
        
        install(ObjectListContentGinModule.create(ToolBar.class, objectListContext));
        // setFactory names ActionToolFactory, parameterized by ActionTool and the list context, as
        // the factory for this content type.
        install(ObjectListContentGinModule.create(ActionTool.class, objectListContext).setFactory(
                Gin.typeLiteral(ActionToolFactory.class, Gin.type(ActionTool.class), objectListContext)));
                
        // Created as soon as the injector is built; nothing in this module injects it, so this
        // eager creation is what runs its init and fills the factory map.
        bind(Gin.typeLiteralWithOwner(ListPresenterContextPrsGinModule.class, ContentMapInitializer.class,
                objectListContext)).asEagerSingleton();

        // The toolbar presenter is keyed by ToolBar and the list context.
        bind(Gin.typeLiteral(ContentPresenter.class, Gin.type(ToolBar.class), objectListContext))
                .to(Gin.typeLiteral(ToolBarContentPresenter.class, objectListContext));

        // One binding per display kind (button, link, pushable button), each mapping to
        // ActionToolPresenter with that same display, so the display type in the requested key
        // picks the presenter's display parameter.
        bind(Gin.typeLiteral(AbstractContentPresenter.class, Gin.type(ButtonToolDisplay.class), Gin.type(ActionTool.class), context))
                .to(Gin.typeLiteral(ActionToolPresenter.class, context, Gin.type(ButtonToolDisplay.class)));
        bind(Gin.typeLiteral(AbstractContentPresenter.class, Gin.type(LinkToolDisplay.class), Gin.type(ActionTool.class), context))
                .to(Gin.typeLiteral(ActionToolPresenter.class, context, Gin.type(LinkToolDisplay.class)));
        bind(Gin.typeLiteral(AbstractContentPresenter.class, Gin.type(PushableButtonToolDisplay.class), Gin.type(ActionTool.class), context))
                .to(Gin.typeLiteral(ActionToolPresenter.class, context, Gin.type(PushableButtonToolDisplay.class)));

        install(ObjectListContentGinModule.create(EventFilterTool.class, objectListContext));
        // ShowRemovedTool gets its own factory type for the list context.
        install(ObjectListContentGinModule.create(ShowRemovedTool.class, objectListContext)
                .setFactory(
                        Gin.typeLiteral(ShowRemovedToolFactory.class, objectListContext)));

        // The anonymous subclass keeps the generic argument Attribute, which a plain class literal
        // would lose; no scope is given, so each injection asks the provider again.
        bind(new TypeLiteral<ListEditor<Attribute>>()
        {
        }).toProvider(ListEditorAttributeProvider.class);

        install(ObjectListContentGinModule.create(AdvlistPrsSelectTool.class, objectListContext));

        install(ObjectListContentGinModule.create(RefreshObjectListTool.class, objectListContext));

        // ChangeStateTool likewise gets ChangeStateToolFactory for the list context.
        install(ObjectListContentGinModule.create(ChangeStateTool.class, objectListContext)
                .setFactory(Gin.typeLiteral(ChangeStateToolFactory.class, objectListContext)));
    }

    /**
     * Класс-провайдер для внедрения {@link ListEditor} атрибутов, возвращающий модель колонок списка.
     */
    public static class ListEditorAttributeProvider implements Provider<ListEditor<Attribute>>
    {
        @Inject
        private AdvListGlobalContext advListGlobalContext;

        @Override
        public ListEditor<Attribute> get()
        {
            // Returns the columns model held by the advanced-list global context at the moment of
            // injection.
            return advListGlobalContext.getColumnsModel();
        }
    }

    /**
     * Registers the per-tool content factories in the injected map, keyed by content class, so a
     * factory can be found from a content's class.
     */
    public static class ContentMapInitializer<RP extends ObjectListContext>
    {
        /**
         * Filled by init; Map.put replaces any entry already stored under the same class key.
         */
        @Inject
        private Map<Class, ContentFactoryInner> contentFactories;
        @Inject
        private ContentFactoryInner<ToolBar, RP> toolBar;
        @Inject
        private ContentFactoryInner<ToolPanel, RP> toolPanel;
        @Inject
        private ContentFactoryInner<ActionTool, RP> actionTool;

        @Inject
        private ContentFactoryInner<EventFilterTool, RP> eventFilterTool;
        @Inject
        private ContentFactoryInner<ShowRemovedTool, RP> showRemovedTool;

        @Inject
        private ContentFactoryInner<AdvlistPrsSelectTool, RP> advlistPrsSelectTool;

        @Inject
        private ContentFactoryInner<RefreshObjectListTool, RP> refreshObjectListTool;

        @Inject
        private ContentFactoryInner<ChangeStateTool, RP> changeStateTool;

        /**
         * Method injection runs after field injection, so every factory field below is already set
         * when init copies it into the map.
         */
        @Inject
        public void init()
        {
            contentFactories.put(ToolBar.class, toolBar);
            contentFactories.put(ToolPanel.class, toolPanel);
            contentFactories.put(ActionTool.class, actionTool);

            contentFactories.put(EventFilterTool.class, eventFilterTool);
            contentFactories.put(ShowRemovedTool.class, showRemovedTool);
            contentFactories.put(AdvlistPrsSelectTool.class, advlistPrsSelectTool);

            contentFactories.put(RefreshObjectListTool.class, refreshObjectListTool);

            contentFactories.put(ChangeStateTool.class, changeStateTool);
        }
    }
}
