/*
 * Adds objects picked in a selection to a collection attribute of an existing object, and returns
 * the refreshed object as a DTO. The handler loads the target by UUID and reads the attribute's
 * current collection. It merges in the objects loaded for each requested UUID and writes the
 * merged set back through one edit. Finally it maps the object into a SimpleDtObject for the
 * response, with every step inside executeInTransaction.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dispatch.AddObjectsToObjectAttributeAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.core.shared.dto.SimpleDtObject;

/**
 * Хендлер для добавления значений из селекта к атрибуту сущности
 */
@Component
public class AddObjectsToObjectAttributeActionHandler
    extends TransactionalActionHandler<AddObjectsToObjectAttributeAction, GetDtObjectResponse>
{
    /**
     * Loads an object by UUID through objectLoaderService. The field is read each time the
     * function runs, so it works only after injection, as it is inside executeInTransaction.
     */
    private final Function<String, Object> UUIDS_TO_OBJECTS_CONVERTER = new Function<String, Object>()
    {
        @Override
        public Object apply(String from)
        {
            return objectLoaderService.get(from);
        }
    };
    
    @Inject
    IPrefixObjectLoaderService objectLoaderService;
    
    @Inject
    CommonUtils commonUtils;
    
    @Inject
    AccessorHelper accessorHelper;
    
    @Inject
    MappingService mapperService;
    
    @SuppressWarnings("unchecked")
    @Override
    public GetDtObjectResponse executeInTransaction(AddObjectsToObjectAttributeAction action, ExecutionContext context)
        throws DispatchException
    {
        IUUIDIdentifiable object = objectLoaderService.get(action.getUUID());
        
        // The attribute is assumed to hold a collection; the unchecked cast is what lets any
        // element type be merged below.
        Collection<Object> oldAttributeValue = (Collection<Object>)accessorHelper.getAttributeValue(
            object, action.getAttrCode());
        
        // A HashSet copy keeps an object that is already present from being added twice. For
        // example, old value {A, B} plus requested {B, C} gives {A, B, C}. The original order is
        // not kept.
        Set<Object> newAttributeValue = Sets.newHashSet(oldAttributeValue);
        // Collections2.transform returns a lazy view, so the objects are actually loaded one by
        // one during addAll below.
        Collection<Object> objectsToAdding =
            Collections2.transform(action.getObjectsToAddUUIDS(), UUIDS_TO_OBJECTS_CONVERTER);
        
        newAttributeValue.addAll(objectsToAdding);
        MapProperties properties = new MapProperties();
        properties.setProperty(action.getAttrCode(), newAttributeValue);
        // The whole merged set is written as the new attribute value, keyed by the attribute code.
        commonUtils.edit(object, properties);
        
        SimpleDtObject dtObject = new SimpleDtObject();
        // Maps the object after the edit, so the response shows the added values.
        mapperService.transform(object, dtObject);
        return new GetDtObjectResponse(dtObject);
    }
}
