/*
 * Shows the results of one search as an advanced object list for a single class. init stores the
 * class, the mode and the UUIDs found for that class. Binding then runs a chain of asynchronous
 * steps: it loads the metaclass, asks which found objects are removed, and then builds the
 * SearchList content. That last step splits the UUIDs into active and removed lists, creates and
 * binds the list presenter, and places its display in the form. Handlers registered after the list
 * is built keep the split lists and the view in step with deletions, edits and refresh requests.
 */
package ru.weldalix.fts.client.extended.result;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.toolbar.ToolBarUtils;
import ru.weldalix.core.client.events.DeleteObjectEvent;
import ru.weldalix.core.client.events.DeleteObjectEventHandler;
import ru.weldalix.core.client.events.EditObjectEvent;
import ru.weldalix.core.client.events.EditObjectEventHandler;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.DefaultDynaContext;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.content.objectlist.ObjectListChangedEvent;
import ru.weldalix.dynaform.client.content.objectlist.ObjectListChangedHandler;
import ru.weldalix.fts.shared.SearchResult;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.SearchList;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.objectlist.client.ListPresenter;
import ru.weldalix.objectlist.client.ListPresenterPrsFactory;
import ru.weldalix.objectlist.client.extended.advlist.columns.AttributeSortHelper;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

/**
 * Презентер формы для расширенного поиска
 *
 */
public class ExtendedSearchResultsPresenter extends BasicPresenter<ExtendedSearchResultsDisplay>
        implements ActivityPresenter<ExtendedSearchResultsPlace>
{
    @Inject
    CommonMessages                                      messages;
    @Inject
    ObjectService                                       objectService;
    @Inject
    MetainfoServiceAsync                                metainfoService;
    @Inject
    ToolBarUtils                                        toolBarUtils;
    /**
     * Creates list presenters by presentation code; onBind1 asks it for an ADVLIST presenter.
     */
    @Inject
    ListPresenterPrsFactory<SearchList, DynaContext, ObjectListActive> advlistFactory;
    @Inject
    AttributeSortHelper                                 sortHelper;
    @Inject
    SecurityHelper                                      securityHelper;

    /**
     * МетаКласс
     */
    ClassFqn                                            fqn;
    /**
     * Показывает тип формы
     */
    boolean                                             full;
    /**
     * UUID результатов поиска
     */
    List<String>                                        searchResult;
    /**
     * Признак большого количества найденных объектов
     */
    private Boolean                                     isManyObject;
    /**
     * UUID удаленных результатов поиска
     */
    Set<String>                                         removedSearchResult;
    /**
     * Контекст для данных DynaContext
     */
    DynaContext                                         context;
    /**
     * SearchList результатов расширенного поиска
     */
    SearchList                                          content;
    /**
     * Презентер списка результатов поиска
     */
    ListPresenter<SearchList, DynaContext, ?, ObjectListActive> advlistPresenter;

    /**
     * Конструктор класса{@link ExtendedSearchResultsPresenter}
     * 
     * @param display display
     * @param eventBus шина событий
     */
    @Inject
    public ExtendedSearchResultsPresenter(ExtendedSearchResultsDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Инициализация данных поиска
     * 
     * @param fqn fqn
     * @param isFull тип формы
     * @param searchResult список найденных объектов для fqn
     */
    public void init(ClassFqn fqn, boolean isFull, SearchResult searchResult)
    {
        this.fqn = fqn;
        this.full = isFull;
        // Only the UUIDs listed under this fqn are kept; results for other classes in the same
        // SearchResult are ignored.
        this.searchResult = searchResult.getObjects().get(fqn);
        // A class missing from the result map becomes an empty list, which later shows the
        // 'noSearchResults' marker.
        if (null == this.searchResult)
        {
            // Защита от npe, но такого быть не должно
            this.searchResult = Lists.newArrayList();
        }
        this.isManyObject = searchResult.isManyObjects();
    }

    @Override
    public void init(ExtendedSearchResultsPlace place)
    {
        // no init
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    @Override
    protected void onBind()
    {
        // Binding does not build the list directly. It starts the metaclass load, and the list
        // appears only after this request and the removed-UUID request both reach handleSuccess;
        // otherwise no list is built.
        this.metainfoService.getMetaClass(fqn, new BasicCallback<MetaClass>(getDisplay())
        {
            @Override
            protected void handleSuccess(MetaClass value)
            {
                onBind0(value);
            }
        });
    }

    /**
     * Получает uuid удаленных объектов среди результатов поиска
     * 
     * @param metaClass метакласс
     */
    protected void onBind0(final MetaClass metaClass)
    {
        // The removed set must be known before onBind1, because the active/removed split there is
        // made from it.
        this.objectService.getRemovedObjectUuids(fqn, searchResult,
                new BasicCallback<Set<String>>(getDisplay())
                {
                    @Override
                    protected void handleSuccess(Set<String> response)
                    {
                        removedSearchResult = response;
                        onBind1(metaClass);
                    }
                });
    }

    /**
     * Вызывает создание advlist расширенного поиска
     * 
     * @param metaClass метакласс
     */
    protected void onBind1(MetaClass metaClass)
    {
        context = new DefaultDynaContext(null, metaClass, null);

        content = new SearchList();

        content.setClazz(fqn);
        // Licensed users get the 'search' attribute group, and all others get 'search_unlic'.
        content.setAttributeGroup(securityHelper.getCurrentUser().isLicensed() ? "search" : "search_unlic");
        content.setPresentation(ObjectListBase.PresentationType.ADVLIST.getCode());
        content.setFull(full);
        // The content gets a fixed UUID, so every results list built here has the same identifier.
        content.setUuid("searchResultListUuid");

        // The split is written into the content's own lists, which the handlers below later refill
        // in place.
        fillActiveAndRemovedSearchUuids(content.getActiveObjectUuids(), content.getRemovedObjectUuids());

        // The tool panel is built from the content and context and attached to the content before
        // the content is handed to the list presenter.
        ToolPanel toolPanel = this.toolBarUtils.create(content, context);
        content.setToolPanel(toolPanel);
        advlistPresenter = advlistFactory.create(ObjectListBase.PresentationType.ADVLIST.getCode());
        advlistPresenter.init(content, context);
        advlistPresenter.bind();
        registerChildPresenter(advlistPresenter);
        getDisplay().addDisplay(advlistPresenter.getDisplay());

        // The many-objects warning appears only in extended mode; full-text mode never shows it.
        if (isManyObject && !full)
        {
            getDisplay().addAttentionMessage(SafeHtmlUtils.fromString(messages.manyObjectAttention()));
        }
        // Handlers are registered only after content and advlistPresenter exist, because every
        // handler uses them.
        bindHandlers();
        // The list is redrawn once the context reports that it is ready.
        context.getReadyState().ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                advlistPresenter.refreshDisplay();
            }
        });
    }

    @Override
    protected void onUnbind()
    {
        // context is still null when unbind happens before the metaclass chain has reached
        // onBind1.
        if (null != context)
        {
            context.destroy();
        }
    }

    /**
     * Реализация подписки на события и их обработка
     */
    private void bindHandlers()
    {
        //Регистрация обработчика событий для обновления
        registerHandler(eventBus.addHandler(RefreshSearchResultsEvent.getType(), new RefreshSearchResultsHandler()
        {

            @Override
            public void onRefresh(RefreshSearchResultsEvent event)
            {
                // The refresh goes to the list's local event bus as a RefreshContentEvent for this
                // content, not to the global bus.
                advlistPresenter.getListComponents().getLocalEventBus().fireEvent(
                        new RefreshContentEvent(content));
            }
        }));

        //Регистрация обработчика событий изменения списка
        registerHandler(eventBus.addHandler(ObjectListChangedEvent.getType(), new ObjectListChangedHandler()
        {
            @Override
            public void onObjectListChanged(ObjectListChangedEvent e)
            {
                //Просто перерисовываем список
                advlistPresenter.getListComponents().getLocalEventBus().fireEvent(
                        new RefreshContentEvent(content));
            }
        }));

        registerHandler(eventBus.addHandler(DeleteObjectEvent.getType(), new DeleteObjectEventHandler()
        {

            @Override
            public void onObjectDeleted(DeleteObjectEvent e)
            {
                // A deleted object is dropped from the found UUIDs and from both content lists.
                // removedSearchResult is left as is, and later splits only look up UUIDs still in
                // searchResult.
                searchResult.remove(e.getUUID());
                content.getActiveObjectUuids().remove(e.getUUID());
                content.getRemovedObjectUuids().remove(e.getUUID());
            }
        }));

        registerHandler(eventBus.addHandler(EditObjectEvent.getType(), new EditObjectEventHandler()
        {
            @Override
            public void onObjectEdited(EditObjectEvent e)
            {
                for (DtObject object : e.getDtObjects())
                {
                    // Each edited object's 'removed' property, cast to Boolean, moves its UUID
                    // into or out of the removed set.
                    if ((Boolean) object.getProperty("removed"))
                    {
                        removedSearchResult.add(object.getUUID());
                    }
                    else
                    {
                        removedSearchResult.remove(object.getUUID());
                    }
                }
                // The lists are rebuilt from scratch after all edits are applied, so an object
                // whose removed state changed moves between the active and removed lists.
                fillActiveAndRemovedSearchUuids(content.getActiveObjectUuids(), content.getRemovedObjectUuids());
            }
        }));
    }

    /**
     * Заполняет списки UUID активных и удаленных объектов на странице результатов поиска
     */
    private void fillActiveAndRemovedSearchUuids(List<String> activeObjectUuids, List<String> removeObjectUuids)
    {
        activeObjectUuids.clear();
        removeObjectUuids.clear();
        // With no results, both lists get the 'noSearchResults' marker instead of staying empty.
        if (searchResult.isEmpty())
        {
            activeObjectUuids.add("noSearchResults");
            removeObjectUuids.add("noSearchResults");
        }
        // The order of searchResult is kept within each list. For example, found [a,b,c] with
        // removed {b} gives active [a,c] and removed [b].
        for (String uuid : searchResult)
        {
            if (removedSearchResult.contains(uuid))
            {
                removeObjectUuids.add(uuid);
            }
            else
            {
                activeObjectUuids.add(uuid);
            }
        }
    }
}
