/*
 * Supplies the metainfo import/export tree with its nodes, loading each level from the server on
 * request and narrowing it to the current search result. A child request carries the parent and a
 * per-browser-tab id. On reply each child is wrapped with its parent, the list is filtered through
 * the searcher, and each kept child is recorded in selectableItems as a child-parent link. The
 * response then goes to the selection model before the tree gets the list, so the selection model
 * must be set before the first reply arrives.
 */
package ru.weldalix.admin.client.metainfo.transfer.tree;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.admin.client.metainfo.transfer.Constants;
import ru.weldalix.common.shared.utils.TreeReflector;
import ru.weldalix.core.client.BrowserTabIdetifier;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.datasource.AbstractAsyncTreeDataSource;
import ru.weldalix.core.client.tree.dto.searcher.TreeSearcher;
import ru.weldalix.core.client.tree.view.TreeFactoryContext;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoChildsAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoChildsResponse;

/**
 * Datasource для дерева настроек в импорте-экспорте настроек
 */
public class MetainfoTreeDataSource extends AbstractAsyncTreeDataSource<DtObject, TreeFactoryContext>
{
    @Inject
    private MetainfoExportServiceAsyncImpl metainfoExportService;
    @Inject
    private BrowserTabIdetifier browserTabIdetifier;
    private MetainfoTreeSearcher searcher;
    /**
     * Коллекция отображаемых объектов с связями между ними(родитель - ребенок)  
     */
    public TreeReflector<DtObject> selectableItems = new TreeReflector<DtObject>();
    private MetainfoTreeMultiSelectionModelAsync selectionModel;
    
    @Inject
    protected MetainfoTreeDataSource(MetainfoTreeSearcher searcher, TreeFactoryContext context)
    {
        super(context);
        this.searcher = searcher;
    }

    @Override
    public TreeSearcher<DtObject> getSearcher()
    {
        return searcher;
    }

    public TreeReflector<DtObject> getSelectableItems()
    {
        return selectableItems;
    }

    public MetainfoTreeMultiSelectionModelAsync getSelectionModel()
    {
        return selectionModel;
    }

    public void initTree()
    {
        // Registers a hidden-root object with a null parent before the first load; the top-level
        // children loaded next are also linked to null, not to this object.
        selectableItems.setParentLink(new SimpleTreeDtObject(null, Constants.HIDDEN_ROOT), null);
        // Loads the top level with a null parent; the plain BasicCallback overrides nothing, so
        // the work happens in the handler inside asyncGetChildren.
        asyncGetChildren(null, new BasicCallback<List<DtObject>>());
    }
    
    @Override
    public boolean isEmpty()
    {
        return false;
    }

    public void setSelectionModel(MetainfoTreeMultiSelectionModelAsync selectionModel)
    {
        this.selectionModel = selectionModel;
    }

    @Override
    protected void asyncGetChildren(final DtObject parent, final AsyncCallback<List<DtObject>> callback)
    {
        // Per-tab request id, e.g. tab id "7" gives "7$metainfoTree".
        String uniqueId = browserTabIdetifier.getTabId() + "$" + "metainfoTree";
        metainfoExportService.getChilds(new GetMetainfoChildsAction(parent, uniqueId),
                new BasicCallback<GetMetainfoChildsResponse>()
                {
                    @Override
                    protected void handleSuccess(GetMetainfoChildsResponse response)
                    {
                        ArrayList<DtObject> childs = Lists.newArrayList();
                        for (DtObject child : response.getChilds())
                        {
                            childs.add(createTreeDtObject(parent, child));
                        }
                        // Filtering runs after wrapping, so the predicate and the labelBold flag
                        // act on the new wrapper objects.
                        childs = getFiltredChildren(parent, childs); 
                        for (DtObject child : childs)
                        {
                            selectableItems.setParentLink(child, parent);
                        }
                        // Dereferences selectionModel, so setSelectionModel must have run before
                        // any reply; parent links are already stored at this point.
                        selectionModel.processSelectionExisting(response);
                        callback.onSuccess(childs);
                    }
                });
    }

    private DtObject createTreeDtObject(final DtObject parent, DtObject child)
    {
        return new SimpleTreeDtObject(parent, child);
    }
    
    private ArrayList<DtObject> getFiltredChildren(DtObject parent, ArrayList<DtObject> allChildren)
    {
        // && binds tighter than ||, so the full list is kept when there is no search string, when
        // the parent is allowed and has no searched children, when the filtered-object set is
        // empty, or when the searched children are null.
        if (searcher.getSearchString() == null || searcher.getSearchString().isEmpty()
            || searcher.isParentAllowed(parent) && searcher.getSearchedChilds(parent).size() == 0
            || searcher.getFiltredObject().isEmpty() || searcher.getSearchedChilds(parent) == null) {
            return allChildren;
        }
        // Collections2.filter returns a lazy view; copying it runs the predicate once per child,
        // which is when labelBold gets set.
        return Lists.newArrayList(Collections2.filter(allChildren, new ChildrenFilterBySearchResult(parent)));
    }
    
    private class ChildrenFilterBySearchResult implements Predicate<DtObject>
    {
        private final DtObject parent;

        public ChildrenFilterBySearchResult(DtObject parent)
        {
            this.parent = parent;
        }

        @Override
        public boolean apply(DtObject input)
        {
            List<DtObject> childs = searcher.getSearchedChilds(parent);
            boolean isContains = childs.contains(input);
            // Copies the bold mark from the equal search-result entry, found via indexOf, onto the
            // displayed child.
            if (isContains && childs.get(childs.indexOf(input)).hasProperty("labelBold"))
            {
                input.setProperty("labelBold", true);
            }
            return isContains;
        }
    }
}
