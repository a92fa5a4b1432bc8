/*
 * Handles the "fast fill" mode for a list attribute. It works out which object UUIDs the user's
 * tree selection yields, joins them with the UUIDs already in the attribute, and saves the union.
 * getNewValue asks a TreeSelectionProcessor for the selected UUIDs. It passes the attribute's
 * related class, taken from metainfo, and the current object mapped to a DTO. executeInTransaction
 * then adds the UUIDs of the existing values, edits the object and returns it mapped to a
 * SimpleDtObject.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;

import java.util.Collection;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dispatch.AddObjectsToObjectFastSelectionAttributeAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Обработчик операции обновления списков с помощью режима "Быстрое заполнение"
 *
 */
@Component
public class AddObjectsToObjectFastSelectionAttributeActionHandler
        extends TransactionalActionHandler<AddObjectsToObjectFastSelectionAttributeAction,GetDtObjectResponse>
{
    @Inject
    private SpringContext springContext;
    @Inject
    private IPrefixObjectLoaderService objectLoaderService;
    @Inject
    private CommonUtils commonUtils;
    @Inject
    private MappingService mappingService;
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private AccessorHelper accessorHelper;

    /**
     * {@inheritDoc}
     */
    @Override
    public GetDtObjectResponse executeInTransaction(AddObjectsToObjectFastSelectionAttributeAction action, ExecutionContext context)
            throws DispatchException
    {
        // Computed before the current value is read. The returned set is then changed in place and
        // becomes the stored value, so the attribute is written as a set of UUID strings rather
        // than as objects.
        Set<String> newValue = getNewValue(action);
        IUUIDIdentifiable object = objectLoaderService.get(action.getUuid());
        // The attribute is assumed to hold identifiable objects, since only their UUIDs are needed
        // below.
        Collection<? extends IUUIDIdentifiable> oldValue = (Collection<? extends IUUIDIdentifiable>)accessorHelper.getAttributeValue(
                object, action.getAttrCode());

        // The raw Function cast lets UUIDExtractor apply to these elements, and each current value
        // adds its UUID. For example, selection {u2, u3} and current {u1, u2} give {u1, u2, u3}.
        newValue.addAll(Collections2.transform(oldValue, (Function)ru.weldalix.core.shared.utils.CommonUtils.UUIDExtractor.INSTANCE));

        MapProperties properties = new MapProperties();
        properties.setProperty(action.getAttrCode(), newValue);
        commonUtils.edit(object, properties);

        SimpleDtObject dtObject = new SimpleDtObject();
        // The object is loaded again by UUID after the edit and then mapped, so the response shows
        // the new attribute value.
        mappingService.transform(objectLoaderService.get(action.getUuid()), dtObject);
        return new GetDtObjectResponse(dtObject);
    }

    private Set<String> getNewValue(AddObjectsToObjectFastSelectionAttributeAction action)
    {
        IUUIDIdentifiable object = objectLoaderService.get(action.getUuid());
        // The processor is looked up from the Spring context on each call rather than injected.
        TreeSelectionProcessor processor = springContext.getBean(TreeSelectionProcessor.class);
        // The attribute's type is cast to ObjectAttributeType to read its related metaclass, which
        // is passed as the target class of the selection. An attribute whose type is not an object
        // type fails here with a ClassCastException.
        ClassFqn targetFqn = ((ObjectAttributeType)metainfoService.getMetaClass(action.getFqn())
                .getAttribute(action.getAttrCode())
                .getType().cast())
                .getRelatedMetaClass();
        // The current object's state as a DTO is handed to the processor as the properties of the
        // edited object.
        DtObject properties = mappingService.transform(object, new SimpleDtObject());
        try
        {
            // The selection changes and the edited object's UUID both come from the action's
            // selection-changes holder.
            return processor.getAttributeValue(
                    action.getSelectionChanges().getSelectionChanges(),
                    targetFqn,
                    action.getSelectionChanges().getEditedObjectUuid(),
                    action.getFqn(),
                    action.getAttrCode(),
                    "",
                    action.getPermittedTypes(),
                    properties,
                    true
            );
        }
        catch (DispatchException e)
        {
            // The checked DispatchException is wrapped so it can leave this method, which has no
            // throws clause. FxException must therefore be unchecked.
            throw new FxException(e);
        }
    }
}
