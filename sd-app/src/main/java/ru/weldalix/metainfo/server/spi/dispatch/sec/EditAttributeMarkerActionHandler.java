/*
 * Edits an attribute marker on behalf of an administrator. It works in the security domain of the
 * class given in the action, or in the global domain when the action gives no class. If the domain
 * declares no marker with that code itself, an attribute marker override is added to it first. The
 * title and attribute set are then written through SecurityHandlerUtils, the domain is persisted,
 * and a snapshot of the marker is returned as an AttrMarker.
 */
package ru.weldalix.metainfo.server.spi.dispatch.sec;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.sec.AttrMarkerImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.shared.dispatch2.EditAttributeMarkerAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityMarkerResponse;
import ru.weldalix.metainfo.shared.elements.sec.AttrMarker;

/**
 * хендлер для редактирования маркера атрибутов
 *
 *
 */
@Component
public class EditAttributeMarkerActionHandler extends TransactionalActionHandler<EditAttributeMarkerAction, GetSecurityMarkerResponse>
{
    /** сервис сохранения мета-сервиса */
    @Inject
    MetainfoServicePersister persister;

    /** снапшоты */
    @Inject
    SnapshotService snapshotService;

    /** сервис для работы с метаинфомаией систем безопасности */
    @Inject
    SecurityServiceBean securityService;

    /** утилиты для действий по безопасности */
    @Inject
    SecurityHandlerUtils markerUtils;

    /**
     * конструктор
     */
    public EditAttributeMarkerActionHandler()
    {
        super(EditAttributeMarkerAction.class);
    }

    /**
     * @see net.customware.gwt.dispatch.server.TransactionalActionHandler#executeInTransaction(net.customware.gwt.dispatch.shared.Action,
     *      net.customware.gwt.dispatch.server.ExecutionContext)
     */
    @Override
    public GetSecurityMarkerResponse executeInTransaction(EditAttributeMarkerAction action, ExecutionContext context) throws DispatchException
    {
        AdminChecker.check();
        SecDomainImpl domain = null != action.getFqn() ? securityService.getDomain(action.getFqn()) : securityService.getGlobalDomain();

        // The group comes from getMarker, which is asked even when getDeclaredMarker finds nothing
        // on this domain. The group is read before any override is created and passed along, so a
        // newly added override gets it too.
        String markerGrp = domain.getMarker(action.getCode()).getGroup();
        // A declared marker with this code is cast to AttrMarkerImpl, so the code must name an
        // attribute marker. A marker of another kind fails the cast.
        AttrMarkerImpl markerImpl = (AttrMarkerImpl) domain.getDeclaredMarker(action.getCode());
        if (null == markerImpl)
        {
            markerImpl = domain.addAttrMarkerOverride(action.getCode());
        }

        // Properties are set on whichever instance was found or created, and only then is the
        // domain persisted.
        markerUtils.setAttrMarkerProperties(action.getTitle(), action.getAttributes(), domain, markerGrp, markerImpl);
        persister.persist(domain);

        return new GetSecurityMarkerResponse(snapshotService.prepare(markerImpl, AttrMarker.class));
    }

}
