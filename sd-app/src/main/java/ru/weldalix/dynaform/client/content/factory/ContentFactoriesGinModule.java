/*
 * Wires each supported form content type to the factory that builds its presenter, and fills one
 * shared lookup map from content class to async factory provider. configure binds that map as a
 * singleton HashMap. It then installs one ContentFactoryGinModule per content type, each choosing
 * a custom factory, a presenter binding, or both, and finally binds the initializer eagerly. When
 * the injector is created, the initializer receives a ContentPresenterProvider for every
 * content/context pair and puts them into the map, which ContentFactoryImpl then reads by content
 * class. Adding a content type takes three matching edits: an install call, an initializer field
 * and a put in init.
 */
package ru.weldalix.dynaform.client.content.factory;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import java.util.HashMap;
import java.util.Map;

import ru.weldalix.core.client.content.toolbar.ActionToolFactory;
import ru.weldalix.core.client.content.toolbar.ChangeStateToolFactory;
import ru.weldalix.core.client.content.toolbar.ToolBarContentPresenter;
import ru.weldalix.core.client.content.toolbar.ToolPanelContentPresenter;
import ru.weldalix.dynaform.client.DefaultDynaContext;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.actioncommand.FormContext;
import ru.weldalix.dynaform.client.content.ClientInfoContentPresenter;
import ru.weldalix.dynaform.client.content.EditablePropertyListContentPresenter;
import ru.weldalix.dynaform.client.content.LayoutContentPresenter;
import ru.weldalix.dynaform.client.content.PropertyListContentPresenter;
import ru.weldalix.dynaform.client.content.RelObjPropertyListContentPresenter;
import ru.weldalix.dynaform.client.content.SelectCaseContentPresenter;
import ru.weldalix.dynaform.client.content.SelectClientContentPresenter;
import ru.weldalix.dynaform.client.content.SelectContactsContentPresenter;
import ru.weldalix.dynaform.client.content.SelectParentContentPresenter;
import ru.weldalix.dynaform.client.content.SelectScCaseContentPresenter;
import ru.weldalix.dynaform.client.content.WindowContentPresenter;
import ru.weldalix.dynaform.client.content.WorkflowContentPresenter;
import ru.weldalix.dynaform.client.content.massproblems.MassProblemsContentPresenter;
import ru.weldalix.dynaform.client.content.objectlist.ObjectListPresenterBase;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.ChangeStateTool;
import ru.weldalix.metainfo.shared.ui.ChildObjectList;
import ru.weldalix.metainfo.shared.ui.ClientInfo;
import ru.weldalix.metainfo.shared.ui.CommentList;
import ru.weldalix.metainfo.shared.ui.EditablePropertyList;
import ru.weldalix.metainfo.shared.ui.EventList;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.Form;
import ru.weldalix.metainfo.shared.ui.Layout;
import ru.weldalix.metainfo.shared.ui.MassProblems;
import ru.weldalix.metainfo.shared.ui.ObjectList;
import ru.weldalix.metainfo.shared.ui.PropertyList;
import ru.weldalix.metainfo.shared.ui.RelObjPropertyList;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfo.shared.ui.ReportContent;
import ru.weldalix.metainfo.shared.ui.ReportsList;
import ru.weldalix.metainfo.shared.ui.SelectCase;
import ru.weldalix.metainfo.shared.ui.SelectClient;
import ru.weldalix.metainfo.shared.ui.SelectContacts;
import ru.weldalix.metainfo.shared.ui.SelectParent;
import ru.weldalix.metainfo.shared.ui.SelectScCase;
import ru.weldalix.metainfo.shared.ui.TabBar;
import ru.weldalix.metainfo.shared.ui.ToolBar;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.metainfo.shared.ui.Window;
import ru.weldalix.metainfo.shared.ui.WorkflowContent;
import ru.weldalix.reports.client.dynaform.list.ReportsListPresenter;
import ru.weldalix.reports.client.dynaform.report.content.ReportContentPresenter;

/**
 * Only configure is overridden, so all bindings, including the map and the eager initializer, are
 * declared there in one pass at injector build time.
 */
public class ContentFactoriesGinModule extends AbstractGinModule
{

    /**
     * Exists only for its side effect: once injected, it has copied each provider field into the
     * shared map. It is bound as an eager singleton so this happens once, at injector creation,
     * before any presenter can be built through ContentFactoryImpl.
     */
    public static class ContentPresenterProviderMapInitializer
    {

        /**
         * The same singleton HashMap instance that ContentFactoryImpl injects, because configure
         * binds Map with exactly this generic type in Singleton scope; a different type argument
         * here would ask for a different binding and leave the shared map unfilled.
         */
        @Inject
        private Map<Class<?>, IContentPresenterProvider<?, ? extends DynaContext>> providers;

        /**
         * Each provider field is named after its content class; in init the bare name resolves to
         * the field while Name.class is the class literal, so both arguments of put are correct.
         * The generic arguments must equal the content and context classes passed to the matching
         * install call, because ContentPresenterProvider injects an AsyncProvider of
         * ContentFactoryInner for exactly that pair.
         */
        @Inject
        private ContentPresenterProvider<ActionTool, DynaContext> ActionTool;

        @Inject
        private ContentPresenterProvider<ClientInfo, DynaContext> ClientInfo;

        @Inject
        private ContentPresenterProvider<ChildObjectList, DynaContext> ChildObjectList;

        @Inject
        private ContentPresenterProvider<ChangeStateTool, DynaContext> ChangeStateTool;

        @Inject
        private ContentPresenterProvider<CommentList, DynaContext> CommentList;

        /**
         * FormContext here matches the EditablePropertyList install, and the same holds for
         * MassProblems and the five Select contents below. A mismatched context type would request
         * a ContentFactoryInner binding that no install created.
         */
        @Inject
        private ContentPresenterProvider<EditablePropertyList, FormContext> EditablePropertyList;

        @Inject
        private ContentPresenterProvider<EventList, DynaContext> EventList;

        @Inject
        private ContentPresenterProvider<FileList, DynaContext> FileList;

        @Inject
        private ContentPresenterProvider<Form, DynaContext> Form;

        @Inject
        private ContentPresenterProvider<Layout, DynaContext> Layout;

        @Inject
        private ContentPresenterProvider<MassProblems, FormContext> MassProblems;

        @Inject
        private ContentPresenterProvider<ObjectList, DynaContext> ObjectList;

        @Inject
        private ContentPresenterProvider<PropertyList, DynaContext> PropertyList;

        @Inject
        private ContentPresenterProvider<RelObjectList, DynaContext> RelObjectList;

        /**
         * The only entry typed with DefaultDynaContext, matching its install call and the type
         * parameters of RelObjPropertyListFactory.
         */
        @Inject
        private ContentPresenterProvider<RelObjPropertyList, DefaultDynaContext> RelObjPropertyList;

        @Inject
        private ContentPresenterProvider<ReportContent, DynaContext> ReportContent;

        @Inject
        private ContentPresenterProvider<ReportsList, DynaContext> ReportsList;

        @Inject
        private ContentPresenterProvider<SelectCase, FormContext> SelectCase;

        @Inject
        private ContentPresenterProvider<SelectClient, FormContext> SelectClient;

        @Inject
        private ContentPresenterProvider<SelectContacts, FormContext> SelectContacts;

        @Inject
        private ContentPresenterProvider<SelectParent, FormContext> SelectParent;

        @Inject
        private ContentPresenterProvider<SelectScCase, FormContext> SelectScCase;

        @Inject
        private ContentPresenterProvider<TabBar, DynaContext> TabBar;

        @Inject
        private ContentPresenterProvider<ToolBar, DynaContext> ToolBar;

        @Inject
        private ContentPresenterProvider<ToolPanel, DynaContext> ToolPanel;

        @Inject
        private ContentPresenterProvider<Window, DynaContext> Window;

        @Inject
        private ContentPresenterProvider<WorkflowContent, DynaContext> WorkflowContent;

        /**
         * Runs through method injection, which the injector performs after field injection, so
         * every provider field and the map are already set here. Each put keys by the content
         * class, and ContentFactoryImpl looks up by the exact runtime class of a content, so a
         * type left out here fails there with Factory not registered.
         */
        @Inject
        public void init()
        {
            // @Inject маркирует поля, которые биндятся инжектором, а не явно из кода
            providers.put(ActionTool.class, ActionTool);
            providers.put(ClientInfo.class, ClientInfo);
            providers.put(ChildObjectList.class, ChildObjectList);
            providers.put(ChangeStateTool.class, ChangeStateTool);
            providers.put(CommentList.class, CommentList);
            providers.put(EditablePropertyList.class, EditablePropertyList);
            providers.put(EventList.class, EventList);
            providers.put(FileList.class, FileList);
            providers.put(Form.class, Form);
            providers.put(Layout.class, Layout);
            providers.put(MassProblems.class, MassProblems);
            providers.put(ObjectList.class, ObjectList);
            providers.put(PropertyList.class, PropertyList);
            providers.put(RelObjectList.class, RelObjectList);
            providers.put(RelObjPropertyList.class, RelObjPropertyList);
            providers.put(ReportContent.class, ReportContent);
            providers.put(ReportsList.class, ReportsList);
            providers.put(SelectCase.class, SelectCase);
            providers.put(SelectClient.class, SelectClient);
            providers.put(SelectContacts.class, SelectContacts);
            providers.put(SelectParent.class, SelectParent);
            providers.put(SelectScCase.class, SelectScCase);
            providers.put(TabBar.class, TabBar);
            providers.put(ToolBar.class, ToolBar);
            providers.put(ToolPanel.class, ToolPanel);
            providers.put(Window.class, Window);
            // A content class put twice would keep only the later provider, since HashMap.put
            // replaces the existing value for an equal key.
            providers.put(WorkflowContent.class, WorkflowContent);
        }
    }

    /**
     * Метод для биндинга
     */
    @Override
    protected void configure()
    {

        // The map is bound to HashMap in Singleton scope so the initializer and every consumer
        // share one mutable instance; without the scope each injection point would receive its own
        // fresh, empty map.
        bind(new TypeLiteral<Map<Class<?>, IContentPresenterProvider<?, ? extends DynaContext>>>()
        {
        }).to(
            new TypeLiteral<HashMap<Class<?>, IContentPresenterProvider<?, ? extends DynaContext>>>()
            {
            }).in(Singleton.class);

        // ActionTool
        install(ContentFactoryGinModule.create(ActionTool.class, DynaContext.class).setFactory(
            new TypeLiteral<ActionToolFactory<ActionTool, DynaContext>>()
            {
            }));

        // ClientInfo
        install(ContentFactoryGinModule.create(ClientInfo.class, DynaContext.class).setPresenter(
            ClientInfoContentPresenter.class));


        // ChildObjectList
        install(ContentFactoryGinModule.create(ChildObjectList.class, DynaContext.class).setPresenter(
            new TypeLiteral<ObjectListPresenterBase<ChildObjectList>>()
            {
            }));
        // ChangeStateTool
        install((ContentFactoryGinModule.create(ChangeStateTool.class, DynaContext.class).setFactory(
            new TypeLiteral<ChangeStateToolFactory<DynaContext>>()
            {
            })));

        // CommentList
        install(ContentFactoryGinModule.create(CommentList.class, DynaContext.class).setPresenter(
            new TypeLiteral<ObjectListPresenterBase<CommentList>>()
            {
            }));

        // EditablePropertyList
        install(ContentFactoryGinModule.create(EditablePropertyList.class, FormContext.class).setPresenter(
            EditablePropertyListContentPresenter.class));

        // EventList
        install(ContentFactoryGinModule.create(EventList.class, DynaContext.class).setPresenter(
            new TypeLiteral<ObjectListPresenterBase<EventList>>()
            {
            }));

        // FileList
        install(ContentFactoryGinModule.create(FileList.class, DynaContext.class).setPresenter(
            new TypeLiteral<ObjectListPresenterBase<FileList>>()
            {
            }));

        // Form
        install(ContentFactoryGinModule.create(Form.class, DynaContext.class).setFactory(FormFactory.class));
        // Layout
        install(ContentFactoryGinModule.create(Layout.class, DynaContext.class).setPresenter(LayoutContentPresenter.class));

        // MassProblems
        install(ContentFactoryGinModule.create(MassProblems.class, FormContext.class)
            .setPresenter(MassProblemsContentPresenter.class));

        // ObjectList
        install(ContentFactoryGinModule.create(ObjectList.class, DynaContext.class).setPresenter(
            new TypeLiteral<ObjectListPresenterBase<ObjectList>>()
            {
            }));

        // PropertyList
        install(ContentFactoryGinModule.create(PropertyList.class, DynaContext.class).setPresenter(
            new TypeLiteral<PropertyListContentPresenter<PropertyList>>()
            {
            }));

        // RelObjectList
        install(ContentFactoryGinModule.create(RelObjectList.class, DynaContext.class).setPresenter(
            new TypeLiteral<ObjectListPresenterBase<RelObjectList>>()
            {
            }));

        // RelObjPropertyList is the only content that sets both a custom factory and a presenter
        // binding, both typed with DefaultDynaContext; RelObjPropertyListFactory obtains a
        // presenter through create(content) and initializes it later with a context it builds
        // itself. Entries that call only setFactory get no ContentPresenter binding, and entries
        // that call only setPresenter keep DefaultContentFactory as their factory.
        install(ContentFactoryGinModule.create(RelObjPropertyList.class, DefaultDynaContext.class).setFactory(
            RelObjPropertyListFactory.class).setPresenter(RelObjPropertyListContentPresenter.class));
        // reports

        // ReportContent
        install(ContentFactoryGinModule.create(ReportContent.class, DynaContext.class).setPresenter(
            ReportContentPresenter.class));
        // ReportsList
        install(ContentFactoryGinModule.create(ReportsList.class, DynaContext.class).setPresenter(
            ReportsListPresenter.class));

        // SelectCase
        install(ContentFactoryGinModule.create(SelectCase.class, FormContext.class).setPresenter(
            SelectCaseContentPresenter.class));

        // SelectClient
        install(
            ContentFactoryGinModule.create(SelectClient.class, FormContext.class).setPresenter(SelectClientContentPresenter.class));

        // SelectContacts
        install(ContentFactoryGinModule.create(SelectContacts.class, FormContext.class).setPresenter(
            SelectContactsContentPresenter.class));

        // SelectParent
        install(ContentFactoryGinModule.create(SelectParent.class, FormContext.class).setPresenter(
            SelectParentContentPresenter.class));

        // SelectScCase
        install(ContentFactoryGinModule.create(SelectScCase.class, FormContext.class).setPresenter(
            SelectScCaseContentPresenter.class));

        // TabBar
        install(ContentFactoryGinModule.create(TabBar.class, DynaContext.class).setFactory(TabBarFactory.class));

        // ToolBar
        install(
            ContentFactoryGinModule.create(ToolBar.class, DynaContext.class).setPresenter(
                new TypeLiteral<ToolBarContentPresenter<DynaContext>>(){}));

        // ToolPanel
        install(ContentFactoryGinModule.create(ToolPanel.class, DynaContext.class).setPresenter(
                    new TypeLiteral<ToolPanelContentPresenter<DynaContext>>(){}));
        // Window
        install(ContentFactoryGinModule.create(Window.class, DynaContext.class).setPresenter(WindowContentPresenter.class));

        // WorkflowContent
        install(ContentFactoryGinModule.create(WorkflowContent.class, DynaContext.class).setPresenter(
            WorkflowContentPresenter.class));

        // Eager so that init fills the map while the injector is being built; a lazy singleton is
        // created only when requested, and until then every lookup in ContentFactoryImpl would
        // find an empty map.
        bind(ContentPresenterProviderMapInitializer.class).asEagerSingleton();
    }
}
