/*
 * Builds the possible values of a catalog-item attribute from a script result as a flat list laid
 * out like a tree. The script's raw value is resolved to objects and filtered by the filter built
 * for the context, and each match is added together with any ancestors that did not match, so the
 * hierarchy stays complete. The collected items are placed in a tree, sorted with the comparator
 * chosen for the context and walked in order; each visited item becomes a DtObject carrying its
 * tree level and a disabled flag that is true only for ancestors added for structure. The list is
 * wrapped with the request's permissions in ListItemDataCatalog.
 */
package ru.weldalix.core.server.util.bo.script.resolvers;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.TreeReflector;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.BOLinksFiltrationUtils;
import ru.weldalix.core.server.attrdescription.resolvers.AbstractResolver;
import ru.weldalix.core.server.catalog.CatalogItem;
import ru.weldalix.core.server.dispatch.HandlerUtils;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.possblevalues.PossibleValuesContext;
import ru.weldalix.core.server.possblevalues.PossibleValuesFilterBuilder;
import ru.weldalix.core.server.script.ScriptServiceException;
import ru.weldalix.core.server.util.EntitiesHierarchy;
import ru.weldalix.core.server.util.bo.script.ListItemData;
import ru.weldalix.core.server.util.bo.script.ListItemDataCatalog;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dispatch.GetPossibleValuesForAttributeAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.filters.IFilter;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component
public class ScriptObjectListResolverCatalogs implements ScriptObjectListResolver
{
    @Inject
    private BOLinksFiltrationUtils boLinksFiltrationUtils;
    @Inject
    private PossibleValuesFilterBuilder possibleValuesFilterBuilder;
    @Inject
    private MappingService mappingService;

    /**
     * Function that checks permissions for a list of DtObject
     */
    public static class CatalogFunction implements Function<List<DtObject>, List<DtObject>>
    {

        private List<String> permissions;
        private HandlerUtils handlerUtils;

        /**
         * Constructor
         */
        public CatalogFunction(List<String> permissions, HandlerUtils handlerUtils)
        {
            this.permissions = permissions;
            this.handlerUtils = handlerUtils;
        }

        /**
         * Check permissions
         */
        @Override
        public List<DtObject> apply(List<DtObject> input)
        {
            // The same list instance is returned; only the permission check is applied to it.
            handlerUtils.checkPermissionsForObjects(new HandlerUtils.PermissionsContext(permissions, input));
            return input;
        }
    }

    /**
     * Returns a new CatalogFunction.
     */
    public static Function<List<DtObject>, List<DtObject>> getTransformFunction(List<String> permissions,
            HandlerUtils handlerUtils)
    {
        return new CatalogFunction(permissions, handlerUtils);
    }

    private final Logger LOG = LoggerFactory.getLogger(ScriptObjectListResolverCatalogs.class);

    @Override
    public ListItemData getScriptFiltedDtObjectList(GetPossibleValuesForAttributeAction action,
            PossibleValuesContext pvContext, Attribute attribute, List<?> rawObjects)
    {
        // The attribute used for the script and for filtering is the one held by pvContext.
        return new ListItemDataCatalog(byScriptForCatalog(pvContext, action), action.getPermissions());
    }

    @SuppressWarnings("unchecked")
    private List<DtObject> byScriptForCatalog(PossibleValuesContext pvContext,
            GetPossibleValuesForAttributeAction action)
    {
        Object rawValue = boLinksFiltrationUtils.getRawObjectFromScript(pvContext.getAttribute(),
                action.getFiltrationProperties());
        // A script that yields a filter rather than objects produces no catalog values here.
        if(rawValue instanceof IFilter)
        {
            return Collections.emptyList();
        }

        List<IUUIDIdentifiable> objects = resolveRawValue(pvContext.getAttribute(), rawValue);

        if(null == objects)
        {
            return Collections.emptyList();
        }

        List<IUUIDIdentifiable> result = Lists.newArrayListWithCapacity(objects.size());

        // Only objects accepted by the context filter are copied into result.
        CollectionUtils.select(objects, possibleValuesFilterBuilder.filterFor(pvContext), result);

        List<CatalogItem<?>> normalized = Lists.newArrayListWithExpectedSize(objects.size());

        // Ancestors added only to complete the tree; used to avoid adding one twice and later to
        // mark it disabled.
        final Set<IUUIDIdentifiable> appended = Sets.newHashSet();

        for(IUUIDIdentifiable item : result)
        {
            // Every resolved object is cast to CatalogItem, so any other type fails with
            // ClassCastException.
            CatalogItem<?> ci = (CatalogItem<?>)item;
            normalized.add(ci);

            CatalogItem<?> parent = ci.getParent();
            // Walks up until the root, an ancestor already appended, or an ancestor that matched
            // by itself and is added by its own iteration. Example: result [C] with chain C to B
            // to A adds C, B, A and marks B and A; a later match D whose parent is B stops at
            // once.
            while(null != parent && !appended.contains(parent) && !result.contains(parent))
            {
                normalized.add(parent);
                appended.add(parent);
                parent = parent.getParent();
            }
        }

        final List<DtObject> sorted = Lists.newArrayListWithCapacity(normalized.size());
        // The tree is built from matches and appended ancestors together, so each match has its
        // parents present.
        EntitiesHierarchy treeReflector = new EntitiesHierarchy(normalized);
        treeReflector.sort(getCatalogSort(pvContext));
        treeReflector.traverseTree(new TreeReflector.TreeTraverser()
        {
            @Override
            public void traverse(int treeLevel, Object entity)
            {
                SimpleDtObject dto = new SimpleDtObject();
                // Each visited entity is mapped with the catalog item property set, and DTOs are
                // appended in traversal order, which becomes the order of the returned list.
                mappingService.transform(entity, dto, new DtoProperties("", Constants.CatalogItem.PROPOERTIES));
                dto.setProperty("treeLevel", treeLevel);
                // True only for ancestors that did not pass the filter themselves.
                dto.setProperty("__option__disabled__", appended.contains(entity));
                sorted.add(dto);
            }
        });

        return sorted;
    }

    /**
     * Получает код атрибута для сортировки из контекста, если он не пустой, иначе из атрибута выпадающего
     * списка, и возвращает соответствующий компаратор или компаратор по умолчанию
     * 
     * @param pvContext
     *            - объект c параметрами расчёта КЗ
     * @return компаратор для сортировки
     */
    private Comparator<?> getCatalogSort(PossibleValuesContext pvContext)
    {
        String attrForSort = !StringUtilities.isEmpty(pvContext.getAttrCodeForSort()) ? pvContext.getAttrCodeForSort() : MetainfoUtils.getAttrForSortFromAttr(pvContext.getAttribute());
        Comparator<?> sortComparator = (Comparator<?>)Constants.ATTRIBUTE_SORT_COMPARATORS.get(attrForSort);
        if(null == sortComparator)
        {
            return Constants.DEFAULT_SELECT_SORT_COMPARATOR;
        }
        return sortComparator;
    }

    private List<IUUIDIdentifiable> resolveRawValue(Attribute attribute, Object rawValue)
    {
        try
        {
            // Same handling as the base resolver: script and resolver errors are logged with the
            // attribute FQN and become an empty list, other exceptions propagate.
            return boLinksFiltrationUtils.resolveRawValue(attribute, rawValue);
        }
        catch(ScriptServiceException | AbstractResolver.ResolverException e)
        {
            LOG.error("Error calculating possible values for select '" + attribute.getFqn() + "': " + e.getMessage(), e);
            return Collections.emptyList();
        }
    }
}
