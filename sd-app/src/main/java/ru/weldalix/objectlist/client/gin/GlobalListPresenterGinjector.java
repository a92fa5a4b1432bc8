/*
 * Declares what the injector hands out once the list modules are installed. It exposes containers
 * for the content class, list adapter, list context adapter, resources and mode, plus one
 * ListPresenter per pairing of list content type and presentation style. R fixes the surrounding
 * context and M the mode. Each presenter accessor needs a matching binding, carrying the same
 * @Named value where one is given.
 */
package ru.weldalix.objectlist.client.gin;

import com.google.gwt.inject.client.Ginjector;
import com.google.inject.name.Named;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.shared.Container;
import ru.weldalix.metainfo.shared.ui.ChildObjectList;
import ru.weldalix.metainfo.shared.ui.CommentList;
import ru.weldalix.metainfo.shared.ui.EventList;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.ObjectList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfo.shared.ui.SearchList;
import ru.weldalix.objectlist.client.CustomList;
import ru.weldalix.objectlist.client.ListPresenter;
import ru.weldalix.objectlist.client.celllist.CellList;
import ru.weldalix.objectlist.client.extended.advlist.AdvList;
import ru.weldalix.objectlist.client.extended.defaultlist.DefaultList;
import ru.weldalix.objectlist.client.gin.adapter.ListAdapter;
import ru.weldalix.objectlist.client.gin.adapter.ListContextAdapter;
import ru.weldalix.objectlist.client.gin.adapter.ListResources;
import ru.weldalix.objectlist.client.mode.ObjectListMode;

public interface GlobalListPresenterGinjector<R extends Context, M extends ObjectListMode> extends Ginjector
{

    public Container<Class<? extends ObjectListBase>> getContentClass();

    public Container<ListAdapter> getListAdapter();

    /**
     * Only this container is parameterized by R, which matches the base module installing a
     * context adapter for the context class.
     */
    public Container<ListContextAdapter<R>> getListContextAdapter();

    public Container<ListResources> getListResources();

    public Container<ObjectListMode> getMode();

    /**
     * The multiSelectionList name must equal the string passed to annotated() in the active
     * module, or no binding matches this accessor.
     */
    @Named("multiSelectionList")
    public ListPresenter<ChildObjectList, R, AdvList, M> childObjectListAdvList();

    public ListPresenter<ChildObjectList, R, DefaultList, M> childObjectListDefaultList();

    @Named("multiSelectionList")
    public ListPresenter<CommentList, R, AdvList, M> commentListAdvList();

    public ListPresenter<CommentList, R, CellList, M> commentListCellList();

    /**
     * CustomList with AdvList is the only pairing exposed twice, once per selection name, so these
     * two accessors reach separate bindings.
     */
    @Named("multiSelectionList")
    public ListPresenter<CustomList, R, AdvList, M> customListAdvListMulti();

    @Named("singleSelectionList")
    public ListPresenter<CustomList, R, AdvList, M> customListAdvListSingle();

    public ListPresenter<CustomList, R, DefaultList, M> customListDefaultList();

    @Named("multiSelectionList")
    public ListPresenter<EventList, R, AdvList, M> eventListAdvList();

    public ListPresenter<EventList, R, DefaultList, M> eventListDefaultList();

    @Named("multiSelectionList")
    public ListPresenter<FileList, R, AdvList, M> fileListAdvList();

    /**
     * FileList is the only content type exposed with all three presentations.
     */
    public ListPresenter<FileList, R, CellList, M> fileListCellList();

    public ListPresenter<FileList, R, DefaultList, M> fileListDefaultList();

    @Named("multiSelectionList")
    public ListPresenter<ObjectList, R, AdvList, M> objectListAdvList();

    public ListPresenter<ObjectList, R, DefaultList, M> objectListDefaultList();

    @Named("multiSelectionList")
    public ListPresenter<RelObjectList, R, AdvList, M> relObjectListAdvList();

    public ListPresenter<RelObjectList, R, DefaultList, M> relObjectListDefaultList();

    @Named("multiSelectionList")
    public ListPresenter<SearchList, R, AdvList, M> searchListAdvList();

    public ListPresenter<SearchList, R, DefaultList, M> searchListDefaultList();

}
