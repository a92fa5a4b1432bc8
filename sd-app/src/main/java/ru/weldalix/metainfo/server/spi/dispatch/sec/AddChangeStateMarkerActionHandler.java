/*
 * Handles the action that adds a change-state marker to a security domain, in one transaction.
 * Only an administrator may call it. The domain is taken from the action's FQN, or is the global
 * domain when there is none. The marker is created in that domain, the shared utility sets its
 * title, transitions and marker group, and the owning domain is persisted.
 */
package ru.weldalix.metainfo.server.spi.dispatch.sec;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.commons.shared.utils.UUIDGetter;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.sec.ChangeStateMarkerImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.shared.dispatch2.AddChangeStateMarkerAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityMarkerResponse;
import ru.weldalix.metainfo.shared.elements.sec.ChangeStateMarker;

/**
 * Добавление маркера смены состояния.
 * 
 */
@Component
public class AddChangeStateMarkerActionHandler
        extends TransactionalActionHandler<AddChangeStateMarkerAction, GetSecurityMarkerResponse>
{
    @Inject
    MetainfoServicePersister persister;
    @Inject
    SnapshotService snapshotService;
    @Inject
    SecurityServiceBean securityService;

    @Inject
    SecurityHandlerUtils markerUtils;

    /**
     * Конструктор по умолчанию.
     */
    public AddChangeStateMarkerActionHandler()
    {
        super(AddChangeStateMarkerAction.class);
    }

    @Override
    public GetSecurityMarkerResponse executeInTransaction(AddChangeStateMarkerAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        // A null FQN sends the marker to the global domain.
        SecDomainImpl domain = null != action.getFqn()
                ? securityService.getDomain(action.getFqn())
                : securityService.getGlobalDomain();

        // The marker code is "editState" followed by the value of UUIDGetter.get(). These codes
        // differ in form from the attribute markers' codes, which are the bare UUIDGetter value.
        ChangeStateMarkerImpl markerImpl = domain.addChangeStateMarker("editState" + UUIDGetter.get());
        // Properties are set after the marker has been added, because the utility is given both
        // the domain and the marker.
        markerUtils.setChangeStateMarkerProperties(action.getTitle(), action.getTransitions(), domain,
                action.getMarkerGrp(), markerImpl);
        persister.persist(domain);
        // The domain is persisted before the snapshot is built, so the reply describes a marker
        // that is already saved with its domain.
        return new GetSecurityMarkerResponse(snapshotService.prepare(markerImpl, ChangeStateMarker.class));
    }
}
