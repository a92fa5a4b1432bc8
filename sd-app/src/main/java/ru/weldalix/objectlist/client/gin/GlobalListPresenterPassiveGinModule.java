/*
 * Adds passive-mode list presenter bindings for eight content types (ChildObjectList, CommentList,
 * CustomList, EventList, FileList, ObjectList, RelObjectList and SearchList) on top of the
 * bindings its parent module declares. configure works in two passes. First, for each content type
 * and each view it supports, it installs a ListPresenterModeContentContextGinModule that binds the
 * mode logic. Second, it installs a SingleListPresenterGinModule for the same content and view
 * pairs. Every binding uses ObjectListPassive as the mode and receives the list context class
 * given to the constructor.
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
import ru.weldalix.objectlist.client.mode.ListPresenterModeLogicImpl;
import ru.weldalix.objectlist.client.mode.passive.AdvListPresenterModeLogicPassiveImpl;
import ru.weldalix.objectlist.client.mode.passive.ObjectListPassive;

/**
 * Модуль DI для presenter списков в пассивном режиме
 * 
 *
 * @param <R>
 *            - контекст, реализуемый текущим приложением
 * @param <RP>
 *            - контекст списка, реализуемый текущим приложением
 */
public class GlobalListPresenterPassiveGinModule<R extends Context, RP extends ObjectListContext>
        extends GlobalListPresenterGinModule<R, RP>
{
    /**
     * Being protected, the constructor can only be called from a subclass or from this package.
     */
    protected GlobalListPresenterPassiveGinModule(Class<R> context, Class<RP> listContext)
    {
        // Both classes go straight to the parent; configure later reads them back through the
        // inherited context and listContext fields and passes them into every module it installs.
        super(context, listContext);
    }

    @Override
    protected void configure()
    {
        // Installs the parent's bindings as well, so dropping this call would leave the injector
        // with only the passive bindings below.
        super.configure();

        // модификация type = ChildObjectList

        install(ListPresenterModeContentContextGinModule
                .create(ChildObjectList.class, listContext,
                        ObjectListPassive.class, AdvList.class)
                .setModeLogic(Gin.typeLiteral(
                        AdvListPresenterModeLogicPassiveImpl.class, CHILD_OBJECT_LIST,
                        listContextType)));
        // For each content type, the AdvList binding uses the passive-specific
        // AdvListPresenterModeLogicPassiveImpl, typed only by the content constant and
        // listContextType. The other views use the generic ListPresenterModeLogicImpl, which takes
        // PASSIVE and a view constant (DEFAULTLIST here) as extra type arguments. The same split
        // repeats for every content type below.
        install(ListPresenterModeContentContextGinModule
                .create(ChildObjectList.class, listContext,
                        ObjectListPassive.class, DefaultList.class)
                .setModeLogic(Gin.typeLiteral(
                        ListPresenterModeLogicImpl.class, CHILD_OBJECT_LIST,
                        listContextType, PASSIVE, DEFAULTLIST)));

        // модификация type = CommentList

        install(ListPresenterModeContentContextGinModule
                .create(CommentList.class, listContext,
                        ObjectListPassive.class, AdvList.class)
                .setModeLogic(Gin.typeLiteral(
                        AdvListPresenterModeLogicPassiveImpl.class, COMMENT_LIST,
                        listContextType)));
        // CommentList gets CellList instead of DefaultList, so this type literal ends with
        // CELLLIST; the presenter section matches this with a CellList presenter for CommentList.
        install(ListPresenterModeContentContextGinModule
                .create(CommentList.class, listContext,
                        ObjectListPassive.class, CellList.class)
                .setModeLogic(Gin.typeLiteral(
                        ListPresenterModeLogicImpl.class, COMMENT_LIST, listContextType,
                        PASSIVE, CELLLIST)));

        // модификация type = CustomList
        install(ListPresenterModeContentContextGinModule
                .create(CustomList.class, listContext,
                        ObjectListPassive.class, AdvList.class)
                .setModeLogic(Gin.typeLiteral(
                        AdvListPresenterModeLogicPassiveImpl.class, CUSTOM_LIST,
                        listContextType)));
        // CustomList comes from the list client package rather than the shared ui package, yet its
        // mode logic is wired like the others: AdvList plus DefaultList.
        install(ListPresenterModeContentContextGinModule
                .create(CustomList.class, listContext,
                        ObjectListPassive.class, DefaultList.class)
                .setModeLogic(Gin.typeLiteral(
                        ListPresenterModeLogicImpl.class, CUSTOM_LIST, listContextType,
                        PASSIVE, DEFAULTLIST)));

        // модификация type = EventList
        install(ListPresenterModeContentContextGinModule
                .create(EventList.class, listContext,
                        ObjectListPassive.class, AdvList.class)
                .setModeLogic(Gin.typeLiteral(
                        AdvListPresenterModeLogicPassiveImpl.class, EVENT_LIST,
                        listContextType)));
        // The content constant inside the type literal and the class passed to create are written
        // out separately in each call, so they have to be kept naming the same list type when
        // editing.
        install(ListPresenterModeContentContextGinModule
                .create(EventList.class, listContext,
                        ObjectListPassive.class, DefaultList.class)
                .setModeLogic(Gin.typeLiteral(
                        ListPresenterModeLogicImpl.class, EVENT_LIST, listContextType,
                        PASSIVE, DEFAULTLIST)));

        // модификация type = FileList
        install(ListPresenterModeContentContextGinModule
                .create(FileList.class, listContext,
                        ObjectListPassive.class, AdvList.class)
                .setModeLogic(Gin.typeLiteral(
                        AdvListPresenterModeLogicPassiveImpl.class, FILE_LIST,
                        listContextType)));
        // FileList is the only content type given three views, so a CellList mode logic sits
        // between its AdvList and DefaultList ones.
        install(ListPresenterModeContentContextGinModule
                .create(FileList.class, listContext,
                        ObjectListPassive.class, CellList.class)
                .setModeLogic(Gin.typeLiteral(
                        ListPresenterModeLogicImpl.class, FILE_LIST, listContextType,
                        PASSIVE, CELLLIST)));
        // This DefaultList binding completes FileList's three views; each of the three has a
        // matching presenter install further down.
        install(ListPresenterModeContentContextGinModule
                .create(FileList.class, listContext,
                        ObjectListPassive.class, DefaultList.class)
                .setModeLogic(Gin.typeLiteral(
                        ListPresenterModeLogicImpl.class, FILE_LIST, listContextType,
                        PASSIVE, DEFAULTLIST)));

        // модификация type = ObjectList
        install(ListPresenterModeContentContextGinModule
                .create(ObjectList.class, listContext,
                        ObjectListPassive.class, AdvList.class)
                .setModeLogic(Gin.typeLiteral(
                        AdvListPresenterModeLogicPassiveImpl.class, OBJECT_LIST,
                        listContextType)));
        // ObjectList follows the usual pair, AdvList plus DefaultList, with OBJECT_LIST in both
        // literals.
        install(ListPresenterModeContentContextGinModule
                .create(ObjectList.class, listContext,
                        ObjectListPassive.class, DefaultList.class)
                .setModeLogic(Gin.typeLiteral(
                        ListPresenterModeLogicImpl.class, OBJECT_LIST, listContextType,
                        PASSIVE, DEFAULTLIST)));

        // модификация type = RelObjectList
        install(ListPresenterModeContentContextGinModule
                .create(RelObjectList.class, listContext,
                        ObjectListPassive.class, AdvList.class)
                .setModeLogic(Gin.typeLiteral(
                        AdvListPresenterModeLogicPassiveImpl.class, REL_OBJECT_LIST,
                        listContextType)));
        // RelObjectList uses the same AdvList and DefaultList pair, with REL_OBJECT_LIST in both
        // literals.
        install(ListPresenterModeContentContextGinModule
                .create(RelObjectList.class, listContext,
                        ObjectListPassive.class, DefaultList.class)
                .setModeLogic(Gin.typeLiteral(
                        ListPresenterModeLogicImpl.class, REL_OBJECT_LIST, listContextType,
                        PASSIVE, DEFAULTLIST)));

        // модификация type = SearchList
        install(ListPresenterModeContentContextGinModule
                .create(SearchList.class, listContext,
                        ObjectListPassive.class, AdvList.class)
                .setModeLogic(Gin.typeLiteral(
                        AdvListPresenterModeLogicPassiveImpl.class, SEARCH_LIST,
                        listContextType)));
        // This SearchList binding is the last mode-logic install; every content and view pair
        // bound above gets a presenter in the section that follows.
        install(ListPresenterModeContentContextGinModule
                .create(SearchList.class, listContext,
                        ObjectListPassive.class, DefaultList.class)
                .setModeLogic(Gin.typeLiteral(
                        ListPresenterModeLogicImpl.class, SEARCH_LIST, listContextType,
                        PASSIVE, DEFAULTLIST)));

        // presenters
        install(SingleListPresenterGinModule.create(ChildObjectList.class,
                context, listContext, ObjectListPassive.class, AdvList.class)
                .annotated("multiSelectionList"));
        // The AdvList presenter just above is annotated "multiSelectionList". DefaultList and
        // CellList presenters throughout this section get no annotation.
        install(SingleListPresenterGinModule.create(ChildObjectList.class,
                context, listContext, ObjectListPassive.class, DefaultList.class));

        // CommentList's presenters mirror its mode logic: AdvList plus CellList, with no
        // DefaultList.
        install(SingleListPresenterGinModule.create(CommentList.class, context,
                listContext, ObjectListPassive.class, AdvList.class)
                .annotated("multiSelectionList"));
        // Matches the CELLLIST mode logic bound for CommentList earlier.
        install(SingleListPresenterGinModule.create(CommentList.class, context,
                listContext, ObjectListPassive.class, CellList.class));

        // CustomList's first AdvList presenter carries the same "multiSelectionList" name as the
        // AdvList presenters of the other content types.
        install(SingleListPresenterGinModule.create(CustomList.class, context,
                listContext, ObjectListPassive.class, AdvList.class)
                .annotated("multiSelectionList"));
        // CustomList is the only content type with a second AdvList presenter. It differs from the
        // one above only in the name passed to annotated, "singleSelectionList" instead of
        // "multiSelectionList", so that name is all that separates the two installs.
        install(SingleListPresenterGinModule.create(CustomList.class, context,
                listContext, ObjectListPassive.class, AdvList.class)
                .annotated("singleSelectionList"));
        // CustomList's DefaultList presenter pairs with the DEFAULTLIST mode logic bound for it
        // earlier.
        install(SingleListPresenterGinModule.create(CustomList.class, context,
                listContext, ObjectListPassive.class, DefaultList.class));

        // EventList gets the usual multi-selection AdvList presenter plus an unannotated
        // DefaultList one.
        install(SingleListPresenterGinModule.create(EventList.class, context,
                listContext, ObjectListPassive.class, AdvList.class)
                .annotated("multiSelectionList"));
        install(SingleListPresenterGinModule.create(EventList.class, context,
                listContext, ObjectListPassive.class, DefaultList.class));

        // FileList's AdvList presenter is the first of the three matching its three mode-logic
        // bindings.
        install(SingleListPresenterGinModule.create(FileList.class, context,
                listContext, ObjectListPassive.class, AdvList.class)
                .annotated("multiSelectionList"));
        // Pairs with FileList's CELLLIST mode logic.
        install(SingleListPresenterGinModule.create(FileList.class, context,
                listContext, ObjectListPassive.class, CellList.class));
        // Pairs with FileList's DEFAULTLIST mode logic and completes its three presenters.
        install(SingleListPresenterGinModule.create(FileList.class, context,
                listContext, ObjectListPassive.class, DefaultList.class));

        // ObjectList gets the usual multi-selection AdvList presenter.
        install(SingleListPresenterGinModule.create(ObjectList.class, context,
                listContext, ObjectListPassive.class, AdvList.class)
                .annotated("multiSelectionList"));
        install(SingleListPresenterGinModule.create(ObjectList.class, context,
                listContext, ObjectListPassive.class, DefaultList.class));

        // RelObjectList follows the same AdvList and DefaultList pattern as ObjectList.
        install(SingleListPresenterGinModule.create(RelObjectList.class, context,
                listContext, ObjectListPassive.class, AdvList.class)
                .annotated("multiSelectionList"));
        install(SingleListPresenterGinModule.create(RelObjectList.class, context,
                listContext, ObjectListPassive.class, DefaultList.class));

        // SearchList gets the same pattern, starting with its multi-selection AdvList presenter.
        install(SingleListPresenterGinModule.create(SearchList.class, context,
                listContext, ObjectListPassive.class, AdvList.class)
                .annotated("multiSelectionList"));
        // Last presenter install; it matches SearchList's DEFAULTLIST mode logic.
        install(SingleListPresenterGinModule.create(SearchList.class, context,
                listContext, ObjectListPassive.class, DefaultList.class));
    }
}
