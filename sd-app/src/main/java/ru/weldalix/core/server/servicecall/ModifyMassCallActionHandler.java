/*
 * Marks a service call as a mass call or clears that mark, and links or unlinks its dependent
 * calls. The call is loaded by uuid and a property map for its mass flag and master link is built.
 * Edits are written only if the edit utilities report a change; for a mass call the excluded
 * dependents are then detached and the included ones pointed at it. The handler always answers by
 * dispatching a fresh read of the call, so the client gets its state after the edits.
 */
package ru.weldalix.core.server.servicecall;

import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.bo.servicecall.ServiceCall;
import ru.weldalix.core.server.dispatch.EditObjectServiceUtils;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dispatch.GetDtObjectAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.core.shared.servicecall.ModifyMassCallAction;

@Component
public class ModifyMassCallActionHandler extends TransactionalActionHandler<ModifyMassCallAction, GetDtObjectResponse>
{
    @Inject
    IPrefixObjectLoaderService loaderService;
    
    @Inject
    Dispatch dispatch;

    @Inject
    AuthorizationService authorizationService;

    @Inject
    CommonUtils commonUtils;
    
    @Inject
    EditObjectServiceUtils editUtils;

    @Override
    public GetDtObjectResponse executeInTransaction(ModifyMassCallAction action, ExecutionContext context) throws DispatchException
    {
        // The loaded object is cast straight to ServiceCall, so a uuid of any other type fails
        // here with a ClassCastException.
        ServiceCall sc = (ServiceCall)loaderService.get(action.getUuid());

        MapProperties properties = new MapProperties();
        properties.setProperty("massProblem", action.isMassCall());
        // The master link is cleared by default, so any edit drops an existing master unless the
        // branch below sets one.
        properties.setProperty("masterMassProblem", null);

        //проверяем, является ли помеченная сейчас заявка - ведомой в массовой заявке
        if(!action.isMassCall() && !action.getIncludedDependentUuids().isEmpty())
        {
            // For a call that is not a mass call, the first included uuid becomes its master; with
            // several uuids, the set's iteration order decides which one.
            IUUIDIdentifiable massProblem = loaderService.get(action.getIncludedDependentUuids().iterator().next());
            properties.setProperty("masterMassProblem", massProblem);
        }

        Set<String> excludedDependentUuids = action.getExcludedDependentUuids();
        Set<String> includedDependentUuids = action.getIncludedDependentUuids();
        // When nothing differs, no object is written, but the response below is still built.
        if(editUtils.isObjectChanged(properties, sc, excludedDependentUuids, includedDependentUuids))
        {
            commonUtils.edit(sc, properties);
            if(action.isMassCall())
            {
                // A fresh map keeps the call's own massProblem=true from reaching its dependents.
                properties = new MapProperties();
                properties.setProperty("massProblem", false);
                properties.setProperty("masterMassProblem", null);
                edit(excludedDependentUuids, properties);
                // The same map is reused after the excluded edit. Included dependents get
                // massProblem false and master sc, while excluded ones got master null, so these
                // two steps must stay in this order.
                properties.setProperty("masterMassProblem", sc);
                edit(includedDependentUuids, properties);
            }
        }

        // The result comes from a separate GetDtObjectAction for the same uuid, which reads the
        // call after the edits above.
        return dispatch.execute(new GetDtObjectAction(action.getUuid()));
    }

    /**
     * Loads each uuid and applies the same properties to it; an empty set edits nothing.
     */
    private void edit(Iterable<String> uuids, IProperties properties)
    {
        for(String uuid : uuids)
            commonUtils.edit(loaderService.get(uuid), properties);
    }
}
