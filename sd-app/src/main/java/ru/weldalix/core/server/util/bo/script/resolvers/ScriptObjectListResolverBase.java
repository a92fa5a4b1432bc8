/*
 * Shared helpers for resolvers that turn script results into possible values of an attribute.
 * getCurrentValue reads the attribute's current selection from the request's filtration properties
 * as UUID strings, and getFilteredValue narrows that selection to a given UUID set and maps it to
 * DtObjects. getFirst and getLast clamp a requested page to a result count. resolveRawValue turns
 * a raw script value into identifiable objects, logging script and resolver errors and returning
 * an empty list instead. transformResult maps objects to DtObjects and runs the permission check
 * on them, and the injected services are protected so subclasses call them directly.
 */
package ru.weldalix.core.server.util.bo.script.resolvers;

import com.google.common.base.Function;
import com.google.common.base.Predicates;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.BOLinksFiltrationUtils;
import ru.weldalix.core.server.attrdescription.resolvers.AbstractResolver;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.DefaultMetaObjectToDtObjectMapper;
import ru.weldalix.core.server.dispatch.HandlerUtils;
import ru.weldalix.core.server.mapper.MappingContext;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.possblevalues.PossibleValuesCriteriaBuilder;
import ru.weldalix.core.server.possblevalues.PossibleValuesFilterBuilder;
import ru.weldalix.core.server.script.ScriptServiceException;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dispatch.GetPossibleValuesForAttributeAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Attribute;

public abstract class ScriptObjectListResolverBase implements ScriptObjectListResolver
{
    private final Logger LOG = LoggerFactory.getLogger(ScriptObjectListResolverBase.class);

    @Inject
    protected BOLinksFiltrationUtils boLinksFiltrationUtils;
    @Inject
    protected ResolverUtils resolverUtils;
    @Inject
    protected PossibleValuesCriteriaBuilder possibleValuesCriteriaBuilder;
    @Inject
    protected PossibleValuesFilterBuilder possibleValuesFilterBuilder;
    @Inject
    protected HandlerUtils handlerUtils;
    @Inject
    protected MetainfoService metainfoService;
    @Inject
    protected MappingService mappingService;
    @Inject
    protected DaoFactory daoFactory;

    protected Collection<String> getCurrentValue(GetPossibleValuesForAttributeAction action, Attribute attribute)
    {
        // Without filtration properties there is no current value, so an empty list is returned.
        if(null == action.getFiltrationProperties())
        {
            return Collections.emptyList();
        }

        // The value is looked up by the code of the action's attribute and normalized to a
        // collection.
        Object value = action.getFiltrationProperties().getProperty(action.getAttribute().getCode());
        Collection<?> currentValue = CollectionUtils.asCollection(value);

        // Only the first element is inspected: if it is identifiable, every element is replaced by
        // its UUID; otherwise the elements are taken to be UUID strings already, which the
        // unchecked cast below relies on.
        if(!currentValue.isEmpty() && currentValue.iterator().next() instanceof IUUIDIdentifiable)
        {
            currentValue = CollectionUtils.transform(currentValue, (Function)CommonUtils.UUIDExtractor.INSTANCE);
        }

        @SuppressWarnings("unchecked")
        Collection<String> currentUuidList = (Collection<String>)currentValue;
        return currentUuidList;
    }

    protected List<DtObject> getFilteredValue(GetPossibleValuesForAttributeAction action, Attribute attribute, Collection<String> objectUUIDs)
    {
        // Null, not an empty list, is returned when there is nothing to filter against.
        if(null == objectUUIDs || null == action.getFiltrationProperties())
        {
            return null;
        }

        Collection<?> currentValue = getCurrentValue(action, attribute);
        // Keeps only current values contained in objectUUIDs; the hash set below drops duplicates
        // after resolution.
        currentValue = CollectionUtils.select(currentValue, Predicates.in(objectUUIDs));
        List<DtObject> dtos = mappingService.transform(CollectionUtils.asHashSet(resolverUtils.resolvCollection(
                attribute, currentValue)), DefaultMetaObjectToDtObjectMapper.SimpleDtObjectCreator,
                new DtoProperties("", Constants.AbstractBO.PROPOERTIES));

        // With a search string set, an empty match yields null; without one, the empty list is
        // returned.
        if(dtos.isEmpty() && !StringUtilities.isEmpty(action.getSearchString()))
        {
            return null;
        }
        return dtos;
    }

    protected int getFirst(GetPossibleValuesForAttributeAction action, int count)
    {
        // Start index clamped to count, e.g. firstResult 50 with count 30 gives 30.
        return Math.min(action.getFirstResult(), count);
    }

    protected int getLast(GetPossibleValuesForAttributeAction action, int count)
    {
        // No maxResults means no upper bound before clamping; e.g. firstResult 20, maxResults 10,
        // count 25 gives min(30, 25) = 25.
        int last = action.getMaxResults() == null ? Integer.MAX_VALUE : action.getFirstResult()
                + action.getMaxResults().intValue();
        last = Math.min(last, count);
        return last;
    }

    protected List<IUUIDIdentifiable> resolveRawValue(Attribute attribute, Object rawValue)
    {
        try
        {
            // Only ScriptServiceException and ResolverException are caught, logged with the
            // attribute FQN and replaced by an empty list; other exceptions reach the caller.
            return boLinksFiltrationUtils.resolveRawValue(attribute, rawValue);
        }
        catch(ScriptServiceException | AbstractResolver.ResolverException e)
        {
            LOG.error("Error calculating possible values for select '" + attribute.getFqn() + "': " + e.getMessage(), e);
            return Collections.emptyList();
        }
    }

    protected ArrayList<DtObject> transformResult(List<IUUIDIdentifiable> objs, ArrayList<String> permissions)
    {
        ArrayList<DtObject> transformed = mappingService.transform(objs,
                DefaultMetaObjectToDtObjectMapper.SimpleDtObjectCreator, new MappingContext(
                        new DtoProperties("", Constants.AbstractBO.PROPOERTIES), false));
        // Permissions are checked on the mapped list, which is then returned as is.
        handlerUtils.checkPermissionsForObjects(new HandlerUtils.PermissionsContext(permissions, transformed));
        return transformed;
    }
}
