/*
 * Changes a service time catalog item's status and, for two transitions, rewires related data
 * before the parent operation stores the new status. Going from active to draft while the item has
 * service calls leaves the original untouched: a draft copy with its own copies of the periods and
 * exclusions is saved and becomes the context object. Going from draft to active needs the draft's
 * link to its active copy. That active item is retired under a suffixed code, the draft takes its
 * code, and agreements, attribute default values and value map cells that pointed at the retired
 * item are pointed at the draft. Saves and updates go through the shared getSession().
 */
package ru.weldalix.core.server.catalog.servicetime;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.TransactionManager;

import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

import ru.weldalix.bcp.server.operations.ForbidException;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.SetAttrValueOperationWithCheck;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.agreement.Agreement;
import ru.weldalix.core.server.catalog.valuemap.AttrReference;
import ru.weldalix.core.server.catalog.valuemap.AttrValue;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItemDao;
import ru.weldalix.core.server.catalog.valuemap.ValueMapCatalogItemImpl;
import ru.weldalix.core.server.catalog.valuemap.ValueMapRow;
import ru.weldalix.core.server.common.Accessor;
import ru.weldalix.core.server.common.FormattersSrv;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.CatalogItemReference;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.State;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.dispatch.HandlerUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component
public class SetServiceTimeStatusOperation extends
        SetAttrValueOperationWithCheck<ServiceTimeCatalogItem, String>
{
    @Inject
    ServiceTimeCatalogItemDao dao;

    @Inject
    FormattersSrv formatters;

    @Inject
    MessageFacade messages;

    @Inject
    MetainfoService metainfoService;

    @Inject
    HandlerUtils handlerUtils;

    @Inject
    TransactionManager txManager;

    @Inject
    DaoFactory daoFactory;

    /**
     * The transition is chosen from the stored status and the requested value, each compared
     * case-insensitively with State names. The two if blocks need opposite old/new pairs, so at
     * most one runs. Any other change, including active to draft for an item without service
     * calls, goes straight to super.perform and edits the item in place. Exceptions raised by the
     * transitions are rethrown as OperationException.
     */
    @SuppressWarnings("null")
    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<ServiceTimeCatalogItem>> ctx)
            throws OperationException
    {
        ServiceTimeCatalogItem servicetime = ctx.getContext().getObject();
        String oldState = servicetime.getStatus();
        String state = getNewValue(ctx);
        boolean hasCalls = dao.hasServiceCalls(servicetime);

        try
        {
            if (hasCalls && State.active.name().equalsIgnoreCase(oldState)
                    && State.draft.name().equalsIgnoreCase(state))
            {
                active2Draft(ctx, servicetime);
            }

            if (State.draft.name().equalsIgnoreCase(oldState)
                    && State.active.name().equalsIgnoreCase(state))
            {
                draft2Active(servicetime);
            }
        }
        catch (Exception e)
        {
            throw new OperationException(e);
        }

        // Runs after active2Draft may have swapped the context object, so the parent operation
        // then works on the draft copy rather than on the active original.
        super.perform(ctx);
    }

    /**
     * Every status change passes this check; the actual restrictions are the transition rules in
     * perform and draft2Active.
     */
    @Override
    protected boolean checkChange(
            AtomOperationContext<IHasObjectBOContext<ServiceTimeCatalogItem>> ctx,
            String oldValue, String newValue)
    {
        return true;
    }

    /**
     * Saves a draft copy of the active item and makes it the context object; the original keeps
     * its status and code.
     */
    private void active2Draft(AtomOperationContext<IHasObjectBOContext<ServiceTimeCatalogItem>> ctx,
            ServiceTimeCatalogItem servicetime)
    {
        ServiceTimeCatalogItem copy = copyServiceTime(ctx);
        copy.setStatus(State.draft.name());
        // The copy's code is the original code, an underscore and the current time formatted by
        // formatDateTimeSSMSS, so it differs from the original's code.
        copy.setCode(servicetime.getCode() + "_" + formatters.formatDateTimeSSMSS(new Date()));
        // This link is what draft2Active later follows to find the item to retire.
        copy.setActiveCopy(servicetime);
        getSession().save(copy);
        ctx.getContext().setObject(copy);
    }

    /**
     * Walks the metaclass tree depth first from classFqn: every attribute of a class is handled,
     * then each child class is visited recursively.
     */
    private void changeAgreementDefaultValues(ClassFqn classFqn, String activeCode,
            ServiceTimeCatalogItem serviceTime)
    {
        MetaClass metaClass = metainfoService.getMetaClass(classFqn);
        for (String attributeCode : metaClass.getAttributeCodes())
        {
            changeDefaultValue(serviceTime, activeCode, metaClass, attributeCode);
        }
        for (ClassFqn childFqn : metaClass.getChildren())
        {
            changeAgreementDefaultValues(childFqn, activeCode, serviceTime);
        }
    }

    private void changeDefaultValue(ServiceTimeCatalogItem serviceTime, String activeCode,
            MetaClass metaClass, String attributeCode)
    {
        Attribute attribute = metaClass.getAttribute(attributeCode);
        String typeCode = attribute.getType().getCode();

        // A single catalog item default is replaced only when its item code equals the retired
        // item's code; a null default is skipped.
        if (typeCode.equals("catalogItem"))
        {
            CatalogItemReference defaultValue = (CatalogItemReference) attribute.getDefaultValue();
            if (defaultValue != null && activeCode.equals(defaultValue.getItemCode()))
            {
                handlerUtils.setDefaultValue(metaClass.getCode(), attributeCode, serviceTime);
            }
        }
        else if (typeCode.equals("catalogItemSet"))
        {
            @SuppressWarnings("unchecked")
            Collection<CatalogItemReference> defaultValues =
                    (Collection<CatalogItemReference>) attribute.getDefaultValue();
            if (defaultValues == null)
            {
                return;
            }
            // Only the first matching reference is swapped; the break also ends the loop right
            // after the collection being iterated was modified.
            for (CatalogItemReference defaultValue : defaultValues)
            {
                if (activeCode.equals(defaultValue.getItemCode()))
                {
                    defaultValues.remove(defaultValue);
                    defaultValues.add((CatalogItemReference) handlerUtils
                            .transferDefaultValue(serviceTime));
                    handlerUtils.setDefaultValue(metaClass.getCode(), attributeCode,
                            defaultValues);
                    break;
                }
            }
        }
    }

    /**
     * Builds an unsaved copy by reading each metaclass attribute through its accessor and writing
     * it to the copy. icon, UUID and metaClass are skipped so the copy keeps its own identity, and
     * periods and exclusions are rebuilt element by element so the copy owns new rows instead of
     * sharing the original's.
     */
    private ServiceTimeCatalogItem copyServiceTime(
            AtomOperationContext<IHasObjectBOContext<ServiceTimeCatalogItem>> ctx)
    {
        ServiceTimeCatalogItem current = ctx.getContext().getObject();
        ServiceTimeCatalogItem copy = new ServiceTimeCatalogItem();
        MetaClass metainfo = metainfoService.getMetaClass(ctx.getContext().getObjectFqn());
        for (Iterator<Attribute> iterator = metainfo.getAttributes().iterator(); iterator
                .hasNext();)
        {
            Attribute attr = iterator.next();
            if (!"icon".equals(attr.getCode()) && !"UUID".equals(attr.getCode())
                    && !"metaClass".equals(attr.getCode()))
            {
                Accessor<Object> accessor = accessorHelper.getAccessor(attr);
                Object value = accessor.get(current, attr);

                // For periods the extra copied property is dayOfWeek (Integer), for exclusions
                // exclusionDate (Date), with getter and setter looked up by name. If findMethod
                // returns null, copyTimePeriods copies only start time, end time and owner.
                if ("periods".equals(attr.getCode()))
                {
                    Method setter =
                            ReflectionUtils.findMethod(ServiceTimePeriod.class,
                                    "set" + StringUtilities.capitalizeFirstLetter("dayOfWeek"),
                                    new Class<?>[]{Integer.class});
                    Method getter =
                            ReflectionUtils.findMethod(ServiceTimePeriod.class,
                                    "get" + StringUtilities.capitalizeFirstLetter("dayOfWeek"));
                    accessor.set(copy, attr, copyTimePeriods(ctx, copy, ServiceTimePeriod.class,
                            current.getPeriods(), "periods", getter, setter));
                }
                else if ("exclusions".equals(attr.getCode()))
                {
                    Method setter =
                            ReflectionUtils.findMethod(ServiceTimeExclusion.class,
                                    "set"
                                            + StringUtilities
                                                    .capitalizeFirstLetter("exclusionDate"),
                                    new Class<?>[]{Date.class});
                    Method getter =
                            ReflectionUtils.findMethod(ServiceTimeExclusion.class, "get"
                                    + StringUtilities.capitalizeFirstLetter("exclusionDate"));
                    accessor.set(copy, attr, copyTimePeriods(ctx, copy, ServiceTimeExclusion.class,
                            current.getExclusions(), "exclusions", getter, setter));
                }
                else
                {
                    // Other attributes are assigned directly, so any referenced objects are shared
                    // between the original and the copy.
                    accessor.set(copy, attr, value);
                }
            }
        }
        return copy;
    }

    /**
     * Creates, saves and returns one new period of timePeriodClass for each current period, owned
     * by copy. The context property named timePeriodsProperty may hold DtObjects for the periods
     * sent with the request. Each one whose UUID matches an original period is given the new
     * period's UUID, so later handling of that property targets the copy. For example, a DtObject
     * carrying the UUID of original period p1 ends up carrying the UUID of p1's copy.
     */
    private <T extends TimePeriod> List<T> copyTimePeriods(
            AtomOperationContext<IHasObjectBOContext<ServiceTimeCatalogItem>> ctx,
            ServiceTimeCatalogItem copy, Class<? extends TimePeriod> timePeriodClass,
            List<T> currentTimePeriods, String timePeriodsProperty,
            Method extraTimePeriodPropertyGetter, Method extraTimePeriodPropertySetter)
    {
        List<T> timePeriods = new ArrayList<>(currentTimePeriods.size());
        Collection<DtObject> dtObjects = ctx.getProperty(timePeriodsProperty);
        Map<String, DtObject> dtObjectById = new HashMap<>();
        if (dtObjects != null)
        {
            for (DtObject obj : dtObjects)
            {
                dtObjectById.put(obj.getUUID(), obj);
            }
        }
        for (T timePeriod : currentTimePeriods)
        {
            T newTimePeriod;
            try
            {
                // Needs an accessible no-argument constructor; any reflection failure is rethrown
                // as FxException.
                newTimePeriod = (T) timePeriodClass.newInstance();
            }
            catch (Exception e)
            {
                throw new FxException(e);
            }
            newTimePeriod.setStartTime(timePeriod.getStartTime());
            newTimePeriod.setEndTime(timePeriod.getEndTime());
            newTimePeriod.setServiceTime(copy);

            if (extraTimePeriodPropertyGetter != null && extraTimePeriodPropertySetter != null)
            {
                ReflectionUtils.invokeMethod(extraTimePeriodPropertySetter, newTimePeriod,
                        ReflectionUtils.invokeMethod(extraTimePeriodPropertyGetter, timePeriod));
            }

            // The new period is saved before its UUID is read for the DtObject mapping below.
            getSession().save(newTimePeriod);
            DtObject dtObject = dtObjectById.get(timePeriod.getUUID());
            if (dtObject != null)
            {
                dtObject.setProperty("UUID", newTimePeriod.getUUID());
            }
            timePeriods.add(newTimePeriod);
        }
        // The property is written back only when the request supplied it.
        if (dtObjects != null)
        {
            ctx.setProperty(timePeriodsProperty, dtObjects);
        }
        return timePeriods;
    }

    /**
     * Promotes a draft to active in place of its linked active item; with no active copy, a
     * ForbidException carrying a resolved message is thrown.
     */
    private void draft2Active(ServiceTimeCatalogItem servicetime) throws IllegalStateException,
            RollbackException, SystemException
    {
        ServiceTimeCatalogItem activeCopy = servicetime.getActiveCopy();
        if (activeCopy == null)
        {
            ForbidException fe =
                    new ForbidException("SetServiceTimeStateOperation.checkActiveCopy")
                            .setParams(servicetime);
            fe.initMessage(messages.getMessage(fe.getCode(), fe.getParams()));
            throw fe;
        }
        String activeCode = activeCopy.getCode();
        // The old item gets status old and a suffixed code, which frees its original code for the
        // draft.
        activeCopy.setStatus(State.old.name());
        activeCopy.setCode(activeCode + "_" + formatters.formatDateTimeSSMSS(new Date()));
        getSession().update(activeCopy);
        // The flush sends the rename to the database before the draft is updated to the same code.
        getSession().flush();
        servicetime.setCode(activeCode);
        getSession().update(servicetime);
        // Agreements are looked up by the retired item's UUID and switched to the draft separately
        // for service hours and for support hours.
        List<Agreement> serviceHoursAgreements = dao.getServiceHoursAgreements(activeCopy.getUUID());
        for (Agreement agreement : serviceHoursAgreements)
        {
            agreement.setServiceHours(servicetime);
            getSession().update(agreement);
        }
        List<Agreement> supportHoursAgreements = dao.getSupportHoursAgreements(activeCopy.getUUID());
        for (Agreement agreement : supportHoursAgreements)
        {
            agreement.setSupportHours(servicetime);
            getSession().update(agreement);
        }
        servicetime.setStatus(State.active.name());
        // Clears the activeCopy link on every item that pointed at the retired item.
        for (ServiceTimeCatalogItem activeCopyOwner : dao.getActiveCopyOwners(activeCopy))
        {
            activeCopyOwner.setActiveCopy(null);
            getSession().update(activeCopyOwner);
        }
        // Starting at abstractBO makes default values be checked on that class and all its
        // descendants.
        changeAgreementDefaultValues(ClassFqn.parse("abstractBO"), activeCode,
                servicetime);
        updateValueMaps(activeCopy, servicetime);

        getSession().update(servicetime);
    }

    /**
     * Sets newServiceTimeUUID into every cell whose value string contains oldServiceTimeUUID,
     * replacing the whole cell value and not only the matching part. It returns whether any cell
     * changed, so only modified value maps are updated.
     */
    private boolean updateServiceTimeRow(ValueMapCatalogItemImpl item, String oldServiceTimeUUID,
            String newServiceTimeUUID)
    {
        boolean changed = false;
        for (ValueMapRow row : item.getRowSet())
        {
            for (Map.Entry<AttrReference, AttrValue> av : row.asMap().entrySet())
            {
                String values = av.getValue().getValue();
                if (values != null && values.contains(oldServiceTimeUUID))
                {
                    av.setValue(new AttrValue(av.getValue().getAttr(), newServiceTimeUUID));
                    changed = true;
                }
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void updateValueMaps(ServiceTimeCatalogItem activeCopy,
            ServiceTimeCatalogItem servicetime)
    {
        // The value map DAO is taken from the factory by FQN; this local dao hides the service
        // time dao field.
        ValueMapCatalogItemDao<ValueMapCatalogItemImpl> dao =
                (ValueMapCatalogItemDao<ValueMapCatalogItemImpl>) daoFactory.get(Constants.ValueMapCatalogItem.FQN);
        List<ValueMapCatalogItemImpl> vmaps = dao.searchByRowValue(activeCopy.getUUID(), false);
        for (ValueMapCatalogItemImpl item : vmaps)
        {
            if (updateServiceTimeRow(item, activeCopy.getUUID(), servicetime.getUUID()))
            {
                getSession().update(item);
            }
        }
    }
}
