/*
 * Adds the active-mode list-presenter bindings on top of the shared ones. After the base
 * configuration runs, it registers the mode logic implementation for each pairing of list content
 * type and presentation style, and then a presenter binding for each pairing. Every binding passes
 * ObjectListActive as the mode, along with the context and list-context classes held by the base
 * module. The presenter bindings line up one-to-one with the accessors of
 * GlobalListPresenterGinjector. They include the multiSelectionList and singleSelectionList names
 * that tell apart presenters of the same type.
 */
package ru.weldalix.objectlist.client.gin;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.metainfo.shared.ui.ChildObjectList;
import ru.weldalix.metainfo.shared.ui.CommentList;
import ru.weldalix.metainfo.shared.ui.EventList;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.ObjectList;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfo.shared.ui.SearchList;
import ru.weldalix.objectlist.client.CustomList;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.celllist.CellList;
import ru.weldalix.objectlist.client.extended.advlist.AdvList;
import ru.weldalix.objectlist.client.extended.defaultlist.DefaultList;
import ru.weldalix.objectlist.client.mode.active.ListPresenterModeLogicActiveImpl;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.AdvListCustomListPresenterModeLogicActiveImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.AdvListPresenterModeLogicActiveImpl;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.FileAdvListPresenterModeLogicActiveImpl;
import ru.weldalix.objectlist.client.mode.active.extended.defaultlist.DefaultListPresenterModeLogicActiveImpl;

/**
 * The type parameters follow the base module: R is the surrounding content context, and RP is the
 * list context whose class becomes listContextType for the mode logic literals.
 */
public class GlobalListPresenterActiveGinModule<R extends Context, RP extends ObjectListContext> extends
        GlobalListPresenterGinModule<R, RP>
{

    /**
     * The constructor is protected, so a concrete module has to supply the two context classes.
     * The base constructor stores them and derives listContextType, which every setModeLogic call
     * below relies on.
     */
    protected GlobalListPresenterActiveGinModule(Class<R> context, Class<RP> listContext)
    {
        super(context, listContext);
    }

    @Override
    protected void configure()
    {
        // Pulls in the context adapter, resources, runtime DI, mode, presentation and per-content
        // modules from the base class. Without this call, only the active-mode bindings below
        // would exist.
        super.configure();

        // Mode logic for ChildObjectList shown as AdvList. Gin.typeLiteral gets the generic
        // AdvList logic class plus the content type, the list-context type and the mode class.
        // Most other content types reuse the same logic class and change only the content type
        // argument.
        install(ListPresenterModeContentContextGinModule.create(ChildObjectList.class, listContext,
                ObjectListActive.class, AdvList.class).setModeLogic(
                Gin.typeLiteral(AdvListPresenterModeLogicActiveImpl.class, CHILD_OBJECT_LIST, listContextType,
                        ObjectListActive.class)));

        // DefaultList logic is given only the content type and the list-context type, with no mode
        // argument.
        install(ListPresenterModeContentContextGinModule.create(ChildObjectList.class, listContext,
                ObjectListActive.class, DefaultList.class).setModeLogic(
                Gin.typeLiteral(DefaultListPresenterModeLogicActiveImpl.class, CHILD_OBJECT_LIST, listContextType)));

        install(ListPresenterModeContentContextGinModule.create(CommentList.class, listContext,
                ObjectListActive.class, AdvList.class).setModeLogic(
                Gin.typeLiteral(AdvListPresenterModeLogicActiveImpl.class, COMMENT_LIST, listContextType,
                        ObjectListActive.class)));

        // CellList pairings use the general active logic class, which also receives CELLLIST as
        // the presentation type. Only CommentList and FileList get a CellList binding here.
        install(ListPresenterModeContentContextGinModule.create(CommentList.class, listContext,
                ObjectListActive.class, CellList.class).setModeLogic(
                Gin.typeLiteral(ListPresenterModeLogicActiveImpl.class, COMMENT_LIST, listContextType,
                        ObjectListActive.class, CELLLIST)));

        // CustomList uses its own AdvList logic class, given only the list-context type instead of
        // a content type. Only this one mode logic is registered for CustomList with AdvList,
        // although two presenters of that pairing are bound below.
        install(ListPresenterModeContentContextGinModule.create(CustomList.class, listContext, ObjectListActive.class,
                AdvList.class).setModeLogic(
                Gin.typeLiteral(AdvListCustomListPresenterModeLogicActiveImpl.class, listContextType)));

        install(ListPresenterModeContentContextGinModule.create(CustomList.class, listContext, ObjectListActive.class,
                DefaultList.class).setModeLogic(
                Gin.typeLiteral(DefaultListPresenterModeLogicActiveImpl.class, CUSTOM_LIST, listContextType)));

        install(ListPresenterModeContentContextGinModule.create(EventList.class, listContext, ObjectListActive.class,
                AdvList.class).setModeLogic(
                Gin.typeLiteral(AdvListPresenterModeLogicActiveImpl.class, EVENT_LIST, listContextType,
                        ObjectListActive.class)));

        install(ListPresenterModeContentContextGinModule.create(EventList.class, listContext, ObjectListActive.class,
                DefaultList.class).setModeLogic(
                Gin.typeLiteral(DefaultListPresenterModeLogicActiveImpl.class, EVENT_LIST, listContextType)));

        // FileList also uses a file-specific AdvList logic class that takes only the list-context
        // type.
        install(ListPresenterModeContentContextGinModule.create(FileList.class, listContext, ObjectListActive.class,
                AdvList.class).setModeLogic(
                Gin.typeLiteral(FileAdvListPresenterModeLogicActiveImpl.class, listContextType)));

        // FileList is the only content type given all three presentations: AdvList, CellList and
        // DefaultList.
        install(ListPresenterModeContentContextGinModule.create(FileList.class, listContext, ObjectListActive.class,
                CellList.class).setModeLogic(
                Gin.typeLiteral(ListPresenterModeLogicActiveImpl.class, FILE_LIST, listContextType,
                        ObjectListActive.class, CELLLIST)));

        install(ListPresenterModeContentContextGinModule.create(FileList.class, listContext, ObjectListActive.class,
                DefaultList.class).setModeLogic(
                Gin.typeLiteral(DefaultListPresenterModeLogicActiveImpl.class, FILE_LIST, listContextType)));

        install(ListPresenterModeContentContextGinModule.create(ObjectList.class, listContext, ObjectListActive.class,
                AdvList.class).setModeLogic(
                Gin.typeLiteral(AdvListPresenterModeLogicActiveImpl.class, OBJECT_LIST, listContextType,
                        ObjectListActive.class)));

        install(ListPresenterModeContentContextGinModule.create(ObjectList.class, listContext, ObjectListActive.class,
                DefaultList.class).setModeLogic(
                Gin.typeLiteral(DefaultListPresenterModeLogicActiveImpl.class, OBJECT_LIST, listContextType)));

        install(ListPresenterModeContentContextGinModule.create(RelObjectList.class, listContext, ObjectListActive.class,
                AdvList.class).setModeLogic(
                Gin.typeLiteral(AdvListPresenterModeLogicActiveImpl.class, REL_OBJECT_LIST, listContextType,
                        ObjectListActive.class)));

        install(ListPresenterModeContentContextGinModule.create(RelObjectList.class, listContext, ObjectListActive.class,
                DefaultList.class).setModeLogic(
                Gin.typeLiteral(DefaultListPresenterModeLogicActiveImpl.class, REL_OBJECT_LIST, listContextType)));

        install(ListPresenterModeContentContextGinModule.create(SearchList.class, listContext, ObjectListActive.class,
                AdvList.class).setModeLogic(
                Gin.typeLiteral(AdvListPresenterModeLogicActiveImpl.class, SEARCH_LIST, listContextType,
                        ObjectListActive.class)));

        install(ListPresenterModeContentContextGinModule.create(SearchList.class, listContext, ObjectListActive.class,
                DefaultList.class).setModeLogic(
                Gin.typeLiteral(DefaultListPresenterModeLogicActiveImpl.class, SEARCH_LIST, listContextType)));

        // Presenter bindings start here, after all mode logic. Each create call takes the content
        // class, the context and list-context classes, the mode and the presentation. AdvList
        // presenters are annotated multiSelectionList to match the @Named accessors in
        // GlobalListPresenterGinjector.
        install(SingleListPresenterGinModule.create(ChildObjectList.class, context, listContext,
                ObjectListActive.class, AdvList.class).annotated("multiSelectionList"));

        // Bindings without an annotation back the injector accessors that carry no @Named
        // qualifier.
        install(SingleListPresenterGinModule.create(ChildObjectList.class, context, listContext,
                ObjectListActive.class, DefaultList.class));

        install(SingleListPresenterGinModule.create(CommentList.class, context, listContext, ObjectListActive.class,
                AdvList.class).annotated("multiSelectionList"));

        install(SingleListPresenterGinModule.create(CommentList.class, context, listContext, ObjectListActive.class,
                CellList.class));

        install(SingleListPresenterGinModule.create(CustomList.class, context, listContext, ObjectListActive.class,
                AdvList.class).annotated("multiSelectionList"));

        // A second CustomList AdvList presenter, told apart from the one above only by the
        // singleSelectionList name. CustomList is the only content type bound under both names.
        install(SingleListPresenterGinModule.create(CustomList.class, context, listContext, ObjectListActive.class,
                AdvList.class).annotated("singleSelectionList"));

        install(SingleListPresenterGinModule.create(CustomList.class, context, listContext, ObjectListActive.class,
                DefaultList.class));

        install(SingleListPresenterGinModule.create(EventList.class, context, listContext, ObjectListActive.class,
                AdvList.class).annotated("multiSelectionList"));

        install(SingleListPresenterGinModule.create(EventList.class, context, listContext, ObjectListActive.class,
                DefaultList.class));

        install(SingleListPresenterGinModule.create(FileList.class, context, listContext, ObjectListActive.class,
                AdvList.class).annotated("multiSelectionList"));

        install(SingleListPresenterGinModule.create(FileList.class, context, listContext, ObjectListActive.class,
                CellList.class));

        install(SingleListPresenterGinModule.create(FileList.class, context, listContext, ObjectListActive.class,
                DefaultList.class));

        install(SingleListPresenterGinModule.create(ObjectList.class, context, listContext, ObjectListActive.class,
                AdvList.class).annotated("multiSelectionList"));

        install(SingleListPresenterGinModule.create(ObjectList.class, context, listContext, ObjectListActive.class,
                DefaultList.class));

        install(SingleListPresenterGinModule.create(RelObjectList.class, context, listContext, ObjectListActive.class,
                AdvList.class).annotated("multiSelectionList"));

        install(SingleListPresenterGinModule.create(RelObjectList.class, context, listContext, ObjectListActive.class,
                DefaultList.class));

        // SearchList closes the set, which gives 18 presenter bindings against 17 mode logic
        // bindings. The difference is the extra CustomList AdvList name.
        install(SingleListPresenterGinModule.create(SearchList.class, context, listContext, ObjectListActive.class, AdvList.class).annotated("multiSelectionList"));

        install(SingleListPresenterGinModule.create(SearchList.class, context, listContext, ObjectListActive.class, DefaultList.class));

    }
}
