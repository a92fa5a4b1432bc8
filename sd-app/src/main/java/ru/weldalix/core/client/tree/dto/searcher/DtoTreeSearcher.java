/*
 * Runs server-side tree searches and keeps the result as a map from parent UUID to matching
 * children, which the tree uses to filter what it loads and shows. runSearch trims the string and
 * clears all state on empty input. Otherwise it dispatches a TreeSearchAction built from the
 * context given to setContext, then stores the map and count from the reply and fires ready. While
 * filteredObjects is null, no search is active: every parent is allowed and customize adds no
 * filter. setContext must be called before a non-empty search, because getSearchAction reads the
 * context.
 */
package ru.weldalix.core.client.tree.dto.searcher;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.BrowserTabIdetifier;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.dto.AsyncTreeContextDtoFactory;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactoryContext;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.TreeSearchResult;
import ru.weldalix.core.shared.dispatch.tree.AsyncTreeContextDto;
import ru.weldalix.core.shared.dispatch.tree.TreeSearchAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.shared.MetainfoUtils;

public class DtoTreeSearcher extends TreeSearcherBase<DtObject>
{
    @Inject
    private DispatchAsync dispatch;

    @Inject
    private AsyncTreeContextDtoFactory contextDtoFactory;

    private TreeSearchAction treeSearchAction;

    private String searchString;

    /**
     * Null means no active search. An empty map, set after a failed request, means a search with
     * no matches and hides every parent.
     */
    private Map<String, ArrayList<DtObject>> filteredObjects;

    private int foundNumber = 0;

    private DtoTreeFactoryContext context;

    @Inject
    private BrowserTabIdetifier tabIdetifier;

    @Override
    public void customize(DtoCriteria criteria, DtObject parent)
    {
        // Only children of root-metaclass parents are restricted, and only to the UUIDs the search
        // returned under that parent.
        if(null != filteredObjects && Constants.Root.FQN.equals(parent.getMetaClass()))
        {
            //если искали, то ставим фильтр на дочерние элементы
            List<DtObject> filteredChilds = filteredObjects.get(parent.getUUID());
            Collection<String> uuids = CommonUtils.extractUuids(filteredChilds);
            criteria.addFilters(Filters.in(uuids));
        }
    }

    public HashSet<String> getFilteredObjectParents()
    {
        if(filteredObjects == null)
            return null;
        // Returns a copy of the parent UUID keys, so callers may modify it freely; returns null
        // when no search is active.
        return Sets.newHashSet(filteredObjects.keySet());
    }

    @Override
    public int getFoundNumber()
    {
        return foundNumber;
    }

    @Override
    public List<DtObject> getSearchedChilds(DtObject parent)
    {
        String parentUUID = parent.getUUID();
        // Returns the stored list itself, not a copy. When no search is active or the parent has
        // no matches, it returns a new empty list.
        return null != filteredObjects && null != filteredObjects.get(parentUUID)
            ? filteredObjects.get(parentUUID) : Lists.newArrayList();
    }

    public List<DtObject> getSearchedChilds(String parentUUID)
    {
        return null != filteredObjects && null != filteredObjects.get(parentUUID)
            ? filteredObjects.get(parentUUID) : Lists.newArrayList();
    }

    @Override
    public String getSearchString()
    {
        return searchString;
    }

    @Override
    public boolean hasSearchedChilds(DtObject parent)
    {
        return null != filteredObjects && filteredObjects.containsKey(parent.getUUID());
    }

    public boolean hasSearchedChilds(String parentUUID)
    {
        return null != filteredObjects && filteredObjects.containsKey(parentUUID);
    }

    @Override
    public boolean isParentAllowed(DtObject parent)
    {
        // A parent is allowed when no search is active or its UUID is a result key; otherwise the
        // list stored under the key "folder" is also checked.
        boolean result = filteredObjects == null || filteredObjects.containsKey(parent.getUUID());
        // по причине того, что установка до необходимого элемента не производится,
        // то метка дерева остается на первом полученном 
        // и потом как только приходят папки, мы можем потерять этот объект
        // в связи с чем если он только появился, но он в папке, то показываем это
        if(!result && filteredObjects.containsKey("folder"))
            result = filteredObjects.get("folder").contains(parent);
        return result;
    }

    @Override
    public boolean needCleanSearcher()
    {
        return true;
    }

    @Override
    public void reset()
    {
        // After a reset the search string is empty rather than null.
        searchString = "";
        filteredObjects = null;
        foundNumber = 0;
        treeSearchAction = null;
    }

    @Override
    public void runSearch(String searchString)
    {
        this.searchString = StringUtilities.trimToEmpty(searchString);

        // Blank input clears the old result and fires ready at once, with no server call.
        if(StringUtilities.isEmpty(this.searchString))
        {
            reset();
            fireReady();
            return;
        }

        treeSearchAction = getSearchAction();
        dispatch.execute(treeSearchAction, new BasicCallback<TreeSearchResult>()
        {

            @Override
            protected void handleFailure(Throwable t)
            {
                // A failed request counts as a search with no matches, so the empty map hides
                // every parent instead of restoring the full tree.
                filteredObjects = Collections.emptyMap();
                foundNumber = 0;
                fireReady();
            }

            @SuppressWarnings({ "unchecked", "rawtypes" })
            @Override
            protected void handleSuccess(TreeSearchResult value)
            {
                // searchString here is the parameter this request was sent with. A reply is
                // dropped if the field has changed since. For example, after searching "ab" and
                // then "abc", a late "ab" reply is ignored.
                if(StringUtilities.trimToEmpty(searchString).equals(DtoTreeSearcher.this.searchString))
                {
                    // Raw cast: the result map is taken to hold DtObject lists keyed by parent
                    // UUID.
                    filteredObjects = (Map)value.get();
                    foundNumber = value.getFoundNumber();
                    fireReady();
                }
            }
        });

    }

    public void setContext(DtoTreeFactoryContext context)
    {
        this.context = context;
    }

    /**
     * Формирование action для поиска и выбора объектов для дерева
     * 
     * @return action
     */
    private TreeSearchAction getSearchAction()
    {
        TreeSearchAction action;
        PresentationContext presentationContext = context.getPrsContext();
        // With an attribute present, the search is scoped to that attribute's fqn and the context
        // object; otherwise only the string is sent.
        if(presentationContext != null && presentationContext.getAttribute() != null)
        {
            String atributeFqn = MetainfoUtils.getAttrFqnByAttrMetaclass(presentationContext.getAttribute()).toString();
            action = new TreeSearchAction(searchString, null, atributeFqn, context.getPrsContext().getObject());
        }
        else
        {
            action = new TreeSearchAction(searchString);
        }

        AsyncTreeContextDto contextDto = contextDtoFactory.create(context);
        // Flags the tree context as a search request before attaching it to the action.
        contextDto.setSearch(true);
        action.setContext(contextDto);
        return action;
    }
}
