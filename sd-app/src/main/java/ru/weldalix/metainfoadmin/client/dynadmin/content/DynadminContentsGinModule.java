/*
 * Registers the admin-side client bindings for each kind of dynamic content by installing one
 * small Gin module per content class, plus three grouped modules and two standalone bindings.
 * Simple kinds go through DynadminContentGinModule, which binds a singleton factory
 * (DefaultContentFactory unless one is set), an optional presenter and an entry in the shared map
 * from content class to factory. Other kinds go through DynadminFlowContentGinModule, whose
 * setters also name a content creator, in most cases a context predicate, and in most cases an
 * edit presenter. Generic targets are given as anonymous TypeLiteral subclasses.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import javax.inject.Singleton;

import ru.weldalix.core.client.content.toolbar.ActionToolFactory;
import ru.weldalix.core.client.content.toolbar.ToolBarContentPresenter;
import ru.weldalix.core.client.widgets.properties.SingleSelectProperty;
import ru.weldalix.core.client.widgets.select2.SelectListGinModule;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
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
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.CaptionContentCreator;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.SelectCaseContentCreator;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.TabBarContentCreator;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates.ChildObjectListContextPredicate;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates.CreateOrEditServiceCallContextPredicate;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates.CreateServiceCallContextPredicate;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates.NotWindowContextPredicate;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates.RelObjPropertyListContextPredicate;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates.RelObjectListContextPredicate;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates.SelectCaseContextPredicate;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates.SelectParentContextPredicate;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates.WindowAndCreateContextPredicate;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates.WindowContextPredicate;
import ru.weldalix.metainfoadmin.client.dynadmin.content.forms.EditCaptionContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.forms.SimpleEditContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems.EditMassProblemsContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems.MassProblemsContentCreator;
import ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems.MassProblemsContentGinModule;
import ru.weldalix.metainfoadmin.client.dynadmin.content.massproblems.MassProblemsContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListBaseContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ObjectListContentGinModule;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.childobjectlist.ChildObjectListContentCreator;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.childobjectlist.EditChildObjectListContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.commentlist.CommentListContentCreator;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventlist.EditEventListContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventlist.EventListContentCreator;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventlist.EventListContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.filelist.EditFileListContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.filelist.FileListContentCreator;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.filelist.FileListContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.objectlist.EditObjectListContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.objectlist.ObjectsListContentCreator;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist.EditRelObjListContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist.RelObjListContentCreator;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist.RelObjListContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.ContentPresentersGinModule;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.FormContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.LayoutContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.SelectCaseContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.TabBarContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.WindowContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.ToolBarContentFactory;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.separator.ToolSeparator;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.separator.ToolSeparatorFactory;
import ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.EditPropertyListContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.PropertyListBaseContentCreator;
import ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.PropertyListContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.editablepropertylist.EditablePropertyListContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.readonlypropertylist.PropertyListContentCreator;
import ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.readonlypropertylist.clientinfo.ClientInfoContentCreator;
import ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.readonlypropertylist.clientinfo.ClientInfoContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.readonlypropertylist.clientinfo.ClientInfoFactory;
import ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.readonlypropertylist.clientinfo.EditClientInfoContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.readonlypropertylist.relobjpropertylist.EditRelObjPropertyListContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.readonlypropertylist.relobjpropertylist.RelObjPropertyListContentCreator;
import ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.readonlypropertylist.relobjpropertylist.RelObjPropertyListContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.readonlypropertylist.relobjpropertylist.RelObjPropertyListFactory;
import ru.weldalix.metainfoadmin.client.dynadmin.content.selectclient.SelectClientContentCreator;
import ru.weldalix.metainfoadmin.client.dynadmin.content.selectclient.SelectClientContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.selectcontacts.EditSelectContactsContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.selectcontacts.SelectContactsContentCreator;
import ru.weldalix.metainfoadmin.client.dynadmin.content.selectcontacts.SelectContactsContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.selectparent.EditSelectParentContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.selectparent.SelectParentContentCreator;
import ru.weldalix.metainfoadmin.client.dynadmin.content.selectparent.SelectParentContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.content.selectsccase.SelectScCaseContentPresenter;
import ru.weldalix.metainfoadmin.client.wf.graph.content.WorkflowContentAdminCreator;
import ru.weldalix.metainfoadmin.client.wf.graph.content.WorkflowContentAdminPresenter;
import ru.weldalix.objectlist.client.CustomList;
import ru.weldalix.reports.client.metainfoadmin.content.EditReportContentPresenter;
import ru.weldalix.reports.client.metainfoadmin.content.ReportContentCreator;
import ru.weldalix.reports.client.metainfoadmin.content.ReportContentPresenter;
import ru.weldalix.reports.client.metainfoadmin.list.EditReportsListContentPresenter;
import ru.weldalix.reports.client.metainfoadmin.list.ReportsListCreator;
import ru.weldalix.reports.client.metainfoadmin.list.ReportsListPresenter;

/**
 * Holds no state and does all of its work in configure, so installing this module once brings in
 * every content registration listed there. Installing it a second time, or installing one of its
 * per-type modules elsewhere as well, would register the same keys again. Several flow kinds share
 * a context predicate class. WindowContextPredicate serves CommentList, EventList, ObjectList and
 * ReportContent, and also ReportsList. CreateServiceCallContextPredicate serves ClientInfo,
 * MassProblems, SelectClient and SelectScCase. Any change to one of those predicate classes
 * therefore changes the check for every kind that uses it.
 */
public class DynadminContentsGinModule extends AbstractGinModule
{
    /**
     * Patterns to keep in mind when adding a content type. Kinds set up with create and only
     * setFactory (ActionTool, ChangeStateTool, ToolPanel, ToolSeparator) get a factory but no
     * presenter binding. CustomList, Form, Layout, ToolBar and Window keep DefaultContentFactory
     * and get a presenter. Among flow kinds, ClientInfo and RelObjPropertyList swap in their own
     * factory, while PropertyList and TabBar set no creator predicate. SelectCase and TabBar set
     * no edit presenter, and WorkflowContentAdminCreator serves WorkflowContent as both creator
     * and predicate. EventList and FileList wrap non-generic presenter classes in TypeLiteral,
     * which gives the same key as passing the class.
     */
    @Override
    protected void configure()
    {
        // NOTE: Пресенетры для контента форм
        install(new ContentPresentersGinModule());
        // Списки объектов
        install(new ObjectListContentGinModule());
        // Массовые проблемы
        install(new MassProblemsContentGinModule());

        // ActionTool gets only a factory and no presenter. The module therefore binds
        // ContentFactoryInner<ActionTool, UIContext> to ActionToolFactory<ActionTool, UIContext>
        // in singleton scope, and maps ActionTool.class to that key in the shared factory map. The
        // empty anonymous subclass of TypeLiteral captures the full generic type at compile time.
        // A plain Class literal could not carry the ActionTool and UIContext type arguments that
        // the setFactory parameter demands, so the TypeLiteral overload of setFactory is the one
        // chosen here.
        install(DynadminContentGinModule.create(ActionTool.class).setFactory(new TypeLiteral<ActionToolFactory<ActionTool,UIContext>>()
        {
        }));
        // ChangeStateTool reuses the same ActionToolFactory class with ChangeStateTool as its type
        // argument. This gives a separate key, ContentFactoryInner<ChangeStateTool, UIContext>,
        // with its own singleton scope and its own map entry under ChangeStateTool.class. As with
        // ActionTool, no presenter is set, so no ContentPresenter key exists for this content
        // type.
        install(DynadminContentGinModule.create(ChangeStateTool.class)
                .setFactory(new TypeLiteral<ActionToolFactory<ChangeStateTool,UIContext>>()
                {
                }));
        // Связанных объектов
        install(DynadminFlowContentGinModule.createFlow(ChildObjectList.class)
                .setContentCreator(ChildObjectListContentCreator.class)
                .setContentCreatorPredicate(ChildObjectListContextPredicate.class)
                .setEditContentPresenter(EditChildObjectListContentPresenter.class)
                .setPresenter(new TypeLiteral<ObjectListBaseContentPresenter<ChildObjectList>>()
                {
                }));

        // Информация о клиенте сервис-коллов
        install(DynadminFlowContentGinModule.createFlow(ClientInfo.class)
                .setContentCreator(ClientInfoContentCreator.class)
                .setContentCreatorPredicate(CreateServiceCallContextPredicate.class)
                .setEditContentPresenter(EditClientInfoContentPresenter.class)
                .setFactory(ClientInfoFactory.class).setPresenter(ClientInfoContentPresenter.class));

        // Список комментариев
        install(DynadminFlowContentGinModule.createFlow(CommentList.class)
                .setContentCreator(CommentListContentCreator.class)
                .setContentCreatorPredicate(WindowContextPredicate.class)
                .setEditContentPresenter(new TypeLiteral<SimpleEditContentPresenter<CommentList>>()
                {
                })
                .setPresenter(new TypeLiteral<ObjectListBaseContentPresenter<CommentList>>()
                {
                }));

        // Пользовательский список
        install(DynadminContentGinModule.create(CustomList.class)
                .setPresenter(new TypeLiteral<ObjectListBaseContentPresenter<CustomList>>()
                {
                }));

        // Редактируемый список свойств
        install(DynadminFlowContentGinModule.createFlow(EditablePropertyList.class)
                .setContentCreator(
                        new TypeLiteral<PropertyListBaseContentCreator<EditablePropertyList>>()
                        {
                        })
                .setContentCreatorPredicate(NotWindowContextPredicate.class)
                .setEditContentPresenter(
                        new TypeLiteral<EditPropertyListContentPresenter<EditablePropertyList>>()
                        {
                        })
                .setPresenter(EditablePropertyListContentPresenter.class));

        // Список событий
        install(DynadminFlowContentGinModule.createFlow(EventList.class)
                .setContentCreator(EventListContentCreator.class)
                .setContentCreatorPredicate(WindowContextPredicate.class)
                .setEditContentPresenter(EditEventListContentPresenter.class)
                .setPresenter(new TypeLiteral<EventListContentPresenter>()
                {
                }));

        // Управление списком файлов
        install(DynadminFlowContentGinModule.createFlow(FileList.class)
                .setContentCreator(FileListContentCreator.class)
                .setContentCreatorPredicate(WindowAndCreateContextPredicate.class).setEditContentPresenter(
                        new TypeLiteral<EditFileListContentPresenter>()
                        {
                        })
                .setPresenter(new TypeLiteral<FileListContentPresenter>()
                {
                }));

        // Форма
        install(DynadminContentGinModule.create(Form.class).setPresenter(FormContentPresenter.class));

        // Компоновка колонок
        install(DynadminContentGinModule.create(Layout.class)
                .setPresenter(LayoutContentPresenter.class));

        // Массовые проблемы
        install(DynadminFlowContentGinModule.createFlow(MassProblems.class)
                .setContentCreator(MassProblemsContentCreator.class)
                .setContentCreatorPredicate(CreateServiceCallContextPredicate.class)
                .setEditContentPresenter(EditMassProblemsContentPresenter.class)
                .setPresenter(MassProblemsContentPresenter.class));

        // Список объектов
        install(DynadminFlowContentGinModule.createFlow(ObjectList.class)
                .setContentCreator(ObjectsListContentCreator.class)
                .setContentCreatorPredicate(WindowContextPredicate.class)
                .setEditContentPresenter(EditObjectListContentPresenter.class).setPresenter(
                        new TypeLiteral<ObjectListBaseContentPresenter<ObjectList>>()
                        {
                        }));

        // Список свойств
        install(DynadminFlowContentGinModule.createFlow(PropertyList.class)
                .setContentCreator(PropertyListContentCreator.class).setEditContentPresenter(
                        new TypeLiteral<EditPropertyListContentPresenter<PropertyList>>()
                        {
                        })
                .setPresenter(
                        new TypeLiteral<PropertyListContentPresenter<PropertyList>>()
                        {
                        }));

        // Объекты связи
        install(DynadminFlowContentGinModule.createFlow(RelObjectList.class)
                .setContentCreator(RelObjListContentCreator.class)
                .setContentCreatorPredicate(RelObjectListContextPredicate.class)
                .setEditContentPresenter(EditRelObjListContentPresenter.class)
                .setPresenter(RelObjListContentPresenter.class));

        // Панель свойств на основе объекта связи
        install(DynadminFlowContentGinModule.createFlow(RelObjPropertyList.class)
                .setContentCreator(RelObjPropertyListContentCreator.class)
                .setContentCreatorPredicate(RelObjPropertyListContextPredicate.class)
                .setEditContentPresenter(EditRelObjPropertyListContentPresenter.class)
                .setFactory(RelObjPropertyListFactory.class)
                .setPresenter(RelObjPropertyListContentPresenter.class));

        // Отчет
        install(DynadminFlowContentGinModule.createFlow(ReportContent.class)
                .setContentCreator(ReportContentCreator.class)
                .setContentCreatorPredicate(WindowContextPredicate.class)
                .setEditContentPresenter(EditReportContentPresenter.class)
                .setPresenter(ReportContentPresenter.class));

        // Список отчетов
        install(DynadminFlowContentGinModule.createFlow(ReportsList.class)
                .setContentCreator(ReportsListCreator.class)
                .setContentCreatorPredicate(WindowContextPredicate.class)
                .setEditContentPresenter(EditReportsListContentPresenter.class)
                .setPresenter(ReportsListPresenter.class));

        // Выбор кейса
        install(DynadminFlowContentGinModule.createFlow(SelectCase.class)
                .setContentCreator(SelectCaseContentCreator.class)
                .setContentCreatorPredicate(SelectCaseContextPredicate.class)
                .setPresenter(SelectCaseContentPresenter.class));

        // Выбор клиента SC (создание кейса)
        install(DynadminFlowContentGinModule.createFlow(SelectClient.class)
                .setContentCreator(SelectClientContentCreator.class)
                .setContentCreatorPredicate(CreateServiceCallContextPredicate.class).setEditContentPresenter(
                        new TypeLiteral<EditCaptionContentPresenter<SelectClient>>()
                        {
                        })
                .setPresenter(SelectClientContentPresenter.class));

        // Выбор контактов
        install(DynadminFlowContentGinModule.createFlow(SelectContacts.class)
                .setContentCreator(SelectContactsContentCreator.class)
                .setContentCreatorPredicate(CreateOrEditServiceCallContextPredicate.class)
                .setEditContentPresenter(EditSelectContactsContentPresenter.class)
                .setPresenter(SelectContactsContentPresenter.class));

        // Выбор родительского объекта
        install(DynadminFlowContentGinModule.createFlow(SelectParent.class)
                .setContentCreator(SelectParentContentCreator.class)
                .setContentCreatorPredicate(SelectParentContextPredicate.class)
                .setEditContentPresenter(EditSelectParentContentPresenter.class)
                .setPresenter(SelectParentContentPresenter.class));

        // Выбор SC кейса
        install(DynadminFlowContentGinModule.createFlow(SelectScCase.class)
                .setContentCreator(
                        new TypeLiteral<CaptionContentCreator<SelectScCase>>()
                        {
                        })
                .setContentCreatorPredicate(CreateServiceCallContextPredicate.class)
                .setEditContentPresenter(
                        new TypeLiteral<EditCaptionContentPresenter<SelectScCase>>()
                        {
                        })
                .setPresenter(SelectScCaseContentPresenter.class));

        // Вкладки
        install(DynadminFlowContentGinModule.createFlow(TabBar.class)
                .setContentCreator(TabBarContentCreator.class)
                .setPresenter(TabBarContentPresenter.class));

        // Панель инструментов
        install(DynadminContentGinModule.create(ToolBar.class)
                .setPresenter(new TypeLiteral<ToolBarContentPresenter<UIContext>>()
                {
                }));

        // Панель с инструментами
        install(DynadminContentGinModule.create(ToolPanel.class)
                .setFactory(new TypeLiteral<ToolBarContentFactory<UIContext>>()
                {
                }));

        // Разделитель инструментов
        install(DynadminContentGinModule.create(ToolSeparator.class)
                .setFactory(new TypeLiteral<ToolSeparatorFactory<UIContext>>()
                {
                }));

        // Окно
        install(DynadminContentGinModule.create(Window.class).setPresenter(WindowContentPresenter.class));

        // Граф
        install(DynadminFlowContentGinModule.createFlow(WorkflowContent.class)
                .setContentCreator(WorkflowContentAdminCreator.class)
                .setContentCreatorPredicate(WorkflowContentAdminCreator.class)
                .setEditContentPresenter(
                        new TypeLiteral<SimpleEditContentPresenter<WorkflowContent>>()
                        {
                        })
                .setPresenter(WorkflowContentAdminPresenter.class));

        // Installs the select-list bindings that SelectListGinModule builds for AttributeGroup.
        // The single-select property for the same element type is bound just after.
        install(SelectListGinModule.create(AttributeGroup.class));
        // This is an untargetted binding: SingleSelectProperty<AttributeGroup> is bound to itself,
        // so the injector constructs that class directly wherever this generic type is requested.
        // The anonymous TypeLiteral is required because the key includes the AttributeGroup type
        // argument.
        bind(new TypeLiteral<SingleSelectProperty<AttributeGroup>>()
        {
        });

        // ContentFormHelper is bound to itself in singleton scope. Every injection point served by
        // this injector therefore receives the same instance, and any state it keeps is shared
        // among them.
        bind(ContentFormHelper.class).in(Singleton.class);
    }
}
