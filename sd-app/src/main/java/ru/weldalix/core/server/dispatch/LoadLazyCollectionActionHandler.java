/*
 * Loads the object by UUID and reads one of its attributes as a collection. Each element is
 * returned as a light SimpleDtObject with only its UUID, title and metaclass, keeping the
 * collection's iteration order.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dispatch.LoadLazyCollectionAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Загружает элементы коллекции из значения атрибута объекта в виде списка <code>DtObject</code>
 */
@Component
public class LoadLazyCollectionActionHandler
        extends TransactionalActionHandler<LoadLazyCollectionAction, SimpleResult<ArrayList<DtObject>>>
{
    @Inject
    AccessorHelper accessorHelper;
    @Inject
    IPrefixObjectLoaderService prefixObjectLoaderService;

    @Override
    public SimpleResult<ArrayList<DtObject>> executeInTransaction(LoadLazyCollectionAction action,
            ExecutionContext context) throws DispatchException
    {
        // Loads the owning object through the prefix loader's get method.
        Object o = prefixObjectLoaderService.get(action.getUuid());
        ArrayList<DtObject> result = Lists.newArrayList();
        // Precondition: the attribute value must be a non-null collection of identifiable objects.
        // A null value makes the loop throw a NullPointerException.
        @SuppressWarnings("unchecked")
        Collection<IUUIDIdentifiable> values =
                (Collection<IUUIDIdentifiable>)accessorHelper.getAttributeValue(o, action.getAttribute());
        for (IUUIDIdentifiable obj : values)
        {
            String uuid = obj.getUUID();
            // Each element must also implement ITitled and IHasMetaInfo, otherwise these casts
            // throw ClassCastException.
            String title = ((ITitled)obj).getTitle();
            ClassFqn fqn = ((IHasMetaInfo)obj).getMetaClass();
            result.add(new SimpleDtObject(uuid, title, fqn));
        }
        return new SimpleResult<ArrayList<DtObject>>(result);
    }

}
