/*
 * Returns security profiles to admin users only. If the action carries no FQN, every profile is
 * returned; otherwise the FQN is resolved to its security domain and only that domain's profiles
 * are returned. The chosen collection is snapshotted as Profile for the response.
 */
package ru.weldalix.metainfo.server.spi.dispatch.sec;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityProfilesAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityProfilesResponse;
import ru.weldalix.metainfo.shared.elements.sec.Profile;

@Component
public class GetSecurityProfilesActionHandler extends AbstractActionHandler<GetSecurityProfilesAction, GetSecurityProfilesResponse>
{
    @Inject
    SecurityServiceBean securityService;

    @Inject
    SnapshotService snapshotService;

    public GetSecurityProfilesActionHandler()
    {
        super(GetSecurityProfilesAction.class);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public GetSecurityProfilesResponse execute(GetSecurityProfilesAction action, ExecutionContext context) throws DispatchException
    {
        // членство в группе admin
        AdminChecker.check();

        // A null FQN picks all profiles, and a non-null FQN picks that domain's profiles.
        Collection<? extends Profile> values = null == action.getFqn()
                ? securityService.getProfiles()
                : securityService.getProfilesForDomain(securityService.getDomain(action.getFqn()));

        // The raw cast changes the snapshot's collection type to List<Profile>, which the response
        // needs.
        List<Profile> snapshot = (List)snapshotService.processCollection(values, Profile.class);
        return new GetSecurityProfilesResponse(snapshot);
    }
}
