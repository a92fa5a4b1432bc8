/*
 * Handles the action that adds an attribute marker to a security domain, in one transaction run by
 * the base handler. Only an administrator may call it. The domain is taken from the action's FQN,
 * or is the global domain when no FQN is given. A marker is created there with a code from
 * UUIDGetter.get(), the shared utility fills in its properties, and the whole domain is persisted.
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
import ru.weldalix.metainfo.server.spi.elements.sec.AttrMarkerImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.shared.dispatch2.AddAttributeMarkerAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityMarkerResponse;
import ru.weldalix.metainfo.shared.elements.sec.AttrMarker;

/**
 * Handler добавления маркера-атрибута
 * 
 */
@Component
public class AddAttributeMarkerActionHandler
        extends TransactionalActionHandler<AddAttributeMarkerAction, GetSecurityMarkerResponse>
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
     * Конструктор
     */
    public AddAttributeMarkerActionHandler()
    {
        super(AddAttributeMarkerAction.class);
    }

    @Override
    public GetSecurityMarkerResponse executeInTransaction(AddAttributeMarkerAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        // A null FQN means the marker belongs to the global domain and not to any one type.
        SecDomainImpl domain = null != action.getFqn()
                ? securityService.getDomain(action.getFqn())
                : securityService.getGlobalDomain();

        // The marker must exist in the domain before its properties are set, because
        // setAttrMarkerProperties is given both the marker and its domain.
        AttrMarkerImpl markerImpl = domain.addAttrMarker(UUIDGetter.get());
        markerUtils.setAttrMarkerProperties(action.getTitle(), action.getAttributes(), domain, action.getMarkerGrp(),
                markerImpl);
        // The domain that holds the marker is persisted, not the marker alone.
        persister.persist(domain);
        // The client gets a snapshot prepared as AttrMarker, not the server-side implementation
        // object.
        return new GetSecurityMarkerResponse(snapshotService.prepare(markerImpl, AttrMarker.class));
    }
}
