package ru.weldalix.core.server.dispatch.tree;

import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.dtotree.DtoTreeDataSourceRegistry;
import ru.weldalix.core.server.dtotree.DtoTreeService;
import ru.weldalix.core.server.dtotree.DtoTreeServiceContext;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dispatch.TreeSearchResult;
import ru.weldalix.core.shared.dispatch.tree.TreeSearchAction;
import ru.weldalix.fts.server.SearchService;
import ru.weldalix.fts.server.lucene.SingleSearchResult;
import ru.weldalix.fts.shared.Filters;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Хэндлер поиска в дереве выбора объектов: ищет объекты классов дерева по названию (поле быстрого поиска по
 * дереву) и возвращает найденные объекты вместе с их родителями, сгруппированными по UUID родителя
 */
@Component
public class TreeSearchActionHandler extends TransactionalReadActionHandler<TreeSearchAction, TreeSearchResult>
{
    @Inject
    private DtoTreeService treeService;

    @Inject
    private DtoTreeDataSourceRegistry dataSources;

    @Inject
    private SearchService searchService;

    @Inject
    private IPrefixObjectLoaderService objectLoader;

    /**
     * One filter per tree class, in tree order, combined with OR. The search string is trimmed
     * once per class. The count returned is the number of hits only, without the parents added to
     * the hierarchy.
     */
    @Override
    public TreeSearchResult executeInTransaction(TreeSearchAction action, ExecutionContext context)
            throws DispatchException
    {
        DtoTreeServiceContext treeContext = treeService.createContext(action.getContext());
        List<Filters.Filter> filters = Lists.newArrayList();
        for (ClassFqn fqn : treeContext.getFqnsOrder())
        {
            filters.add(Filters.eqForTreeSearch(fqn, "treeSearchAttribute", action.getSearchString().trim()));
        }
        List<IUUIDIdentifiable> found = Lists.newArrayList();
        for (SingleSearchResult result : searchService.search(Filters.or(filters)))
        {
            // Each hit is loaded separately by UUID, in search result order.
            found.add(objectLoader.get(SingleSearchResult.UUID_EXTRACTOR.apply(result)));
        }
        return new TreeSearchResult(dataSources.getDataSource(treeContext).getHierarchy(treeContext, found),
                found.size());
    }
}
