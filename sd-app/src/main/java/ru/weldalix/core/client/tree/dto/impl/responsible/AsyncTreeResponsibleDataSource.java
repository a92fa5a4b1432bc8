/*
 * Loads the responsible-selection tree from the server page by page and caches the children
 * already fetched for each parent. asyncGetChildren first serves results held by the paired
 * DtoResponsibleTreeSearcher. Otherwise it returns the cached list, and sends a
 * GetPossibleResponsibleTreeAction only when that list is empty or ends with a null marker. The
 * constructor wires the searcher back to this source so the searcher can build actions and clear
 * the cache. When a reply reports a selection change, a flag is set, and the next ready event
 * consumes it and carries a SelectedValueDtObject.
 */
package ru.weldalix.core.client.tree.dto.impl.responsible;

import com.google.common.base.Supplier;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.Range;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.SimpleResultCallbackDecorator;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.ResponsibleIdentifier;
import ru.weldalix.core.client.common.DataSourceReadyEvent;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.HasUnbind;
import ru.weldalix.core.client.tree.datasource.AbstractHierarchicalAsyncTreeDataSource;
import ru.weldalix.core.client.tree.dto.DtoKeyProvider;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.datasource.HasReset;
import ru.weldalix.core.client.tree.dto.impl.responsible.action.GetResponsibleTreeActionFactory;
import ru.weldalix.core.client.tree.dto.searcher.TreeSearcher;
import ru.weldalix.core.client.tree.selection.FilteredSelectionModel;
import ru.weldalix.core.shared.dispatch.GetPossibleResponsibleTreeAction;
import ru.weldalix.core.shared.dispatch.GetPossibleResponsibleTreeResponse;
import ru.weldalix.core.shared.dispatch.UnbindResponsibleAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SelectedValueDtObject;

/**
 * Источник данных дерева ответственного
 */
public class AsyncTreeResponsibleDataSource<M extends FilteredSelectionModel<DtObject>, F extends DtoTreeGinModule.Folders>
        extends AbstractHierarchicalAsyncTreeDataSource<DtObject, DtoTreeFactoryResponsibleContext>
        implements HasUnbind, HasReset
{
    /**
     * Number of rows requested per page; getPageStart counts back this far from the requested
     * length.
     */
    private static final int PAGE_SIZE = 25;

    private DtoResponsibleTreeSearcher searcher;

    /**
     * Per-parent cache of loaded children, kept as lists so order is preserved and a trailing null
     * can mark that more rows exist.
     */
    Multimap<DtObject, DtObject> hierarchy = Multimaps.newListMultimap(Maps.<DtObject, Collection<DtObject>>newHashMap(),
            new Supplier<List<DtObject>>()
            {
                @Override
                public List<DtObject> get()
                {
                    return Lists.newArrayList();
                }
            });

    @Inject
    private DispatchAsync dispatch;
    @Inject
    private GetResponsibleTreeActionFactory<M, F> actionFactory;
    @Inject
    private ResponsibleIdentifier respIdetifier;
    /**
     * Set by a reply whose selection changed and cleared by the next fireReady, so exactly one
     * ready event carries the reset value.
     */
    private boolean dropValueOnReady = false;

    @Inject
    public AsyncTreeResponsibleDataSource(@Assisted DtoTreeFactoryResponsibleContext context,
            DtoKeyProvider keyProvider, DtoResponsibleTreeSearcher searcher)
    {
        super(context, keyProvider);
        this.searcher = searcher;
        // Gives the searcher this source so its runSearch can call getAction and
        // clearLoadedHierarchy.
        searcher.setDataSource(this);
    }

    /**
     * Очищает загруженную часть дерева
     */
    public void clearLoadedHierarchy()
    {
        hierarchy.clear();
    }

    /**
     * Формирует действие, на основании текущего контекста
     */
    public GetPossibleResponsibleTreeAction getAction()
    {
        GetPossibleResponsibleTreeAction action = this.actionFactory.create(this.context);
        // The UUID from ResponsibleIdentifier tags each action; unbind sends the same UUID.
        action.setActionUuid(getActionId());
        return action;
    }

    @Override
    public TreeSearcher<DtObject> getSearcher()
    {
        return searcher;
    }

    @Override
    public void reset()
    {
        hierarchy.clear();
    }

    @Override
    public void unbind(AsyncCallback<Void> callback)
    {
        UnbindResponsibleAction action = new UnbindResponsibleAction(respIdetifier.getUUID());
        // Marked with setTree before dispatch; the caller's callback is wrapped in
        // SimpleResultCallbackDecorator.
        action.setTree();
        dispatch.execute(action, new SimpleResultCallbackDecorator<>(callback));
    }

    @Override
    protected void asyncGetChildren(DtObject parent, AsyncCallback<List<DtObject>> callback)
    {

    }

    @Override
    protected void asyncGetChildren(final DtObject parent, final Range range,
            final AsyncCallback<List<DtObject>> callback)
    {
        // Search results are used only while a search is active and the searcher has a non-empty
        // list for this parent; otherwise the normal cache path runs, even during a search.
        if (searcher.isSearch() && searcher.getSearchedChilds(parent) != null
            && !searcher.getSearchedChilds(parent).isEmpty())
        {
            List<DtObject> searchedChilds = searcher.getSearchedChilds(parent);
            callback.onSuccess(searchedChilds != null ? searchedChilds : Lists.<DtObject>newArrayList());
            return;
        }

        // Guava's get returns a live view backed by the multimap, so adding to loadedObject later
        // stores the rows in the cache. The cast holds because the multimap was built as a list
        // multimap.
        final List<DtObject> loadedObject = (List<DtObject>)hierarchy.get(parent);

        // Everything for this parent is loaded, so the cached list is returned with no request.
        if (!hasMore(loadedObject))
        {
            callback.onSuccess((List<DtObject>)hierarchy.get(parent));
            return;
        }

        // последний элемент null - признак того, что есть ещё не загруженные элементы
        if (!loadedObject.isEmpty())
        {
            // Removes the trailing null marker before the next page is appended, so the list never
            // holds more than one marker.
            loadedObject.remove(loadedObject.size() - 1);
        }

        GetPossibleResponsibleTreeAction action = getAction();
        action.setParent(parent);
        // Paging uses only the requested length, not range.getStart. For example, length 50 gives
        // first 25 and last 50, and length 10 gives first 0 because negative starts are clamped.
        action.setFirst(getPageStart(range.getLength()));
        action.setLast(range.getLength());

        // The current value is sent only for the first page of root children when the attribute is
        // filtered by script; in every other case the value is cleared explicitly.
        if (checkSelectedValue(range, parent))
        {
            action.setSelectedValue(getSelectedValue());
        }
        else
        {
            action.setSelectedValue(null);
        }

        dispatch.execute(action, new BasicCallback<GetPossibleResponsibleTreeResponse>()
        {
            @Override
            public void handleSuccess(GetPossibleResponsibleTreeResponse response)
            {
                List<DtObject> objects = response.getHierarchy().get(parent);

                // New rows are appended to the live cached list, so they are stored for this
                // parent as they arrive.
                loadedObject.addAll(objects);
                if (response.hasMoreInAWay())
                {
                    // A null is appended when the server reports more rows, so the next call for
                    // this parent loads another page.
                    loadedObject.add(null);
                }

                if (response.isSelectionChanged())
                {
                    dropValueOnReady = true;
                }

                // The list passed back still ends with the null marker when more rows remain.
                callback.onSuccess(loadedObject);
            }
        });
    }

    @Override
    protected void fireReady(DtObject parent)
    {
        DataSourceReadyEvent event = new DataSourceReadyEvent(parent);
        // The flag is cleared before the event fires, so a later ready event does not repeat the
        // reset.
        if (dropValueOnReady)
        {
            dropValueOnReady = false;
            event.setSelectedValues(new SelectedValueDtObject(true, true));
        }
        fireEvent(event);
    }

    private boolean checkSelectedValue(Range range, DtObject parent)
    {
        // True only when the range starts at 0, the parent is the root, and the presentation
        // attribute exists and is filtered by script.
        return range.getStart() == 0 && isGetRootChildren(parent)
            && context.getPrsContext().getAttribute() != null
            && context.getPrsContext().getAttribute().isFilteredByScript();
    }

    private String getActionId()
    {
        return respIdetifier.getUUID();
    }

    private int getPageStart(int length)
    {
        // For example, length 25 gives start 0 and length 60 gives start 35; any negative result
        // becomes 0.
        int start = length - PAGE_SIZE;
        return start < 0 ? 0 : start;
    }

    private DtObject getSelectedValue()
    {
        // Reads the "responsible" property of the object in the presentation context and casts it
        // to DtObject.
        return (DtObject)context.getPrsContext().getObject().getProperty("responsible");
    }

    private boolean hasMore(List<DtObject> childs)
    {
        // An empty list means nothing has been loaded yet, and a trailing null means the server
        // has more rows; either case triggers a request.
        return childs.isEmpty() || childs.get(childs.size() - 1) == null;
    }
}
