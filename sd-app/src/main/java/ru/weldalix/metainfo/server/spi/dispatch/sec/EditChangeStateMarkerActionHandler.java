/*
 * Edits a change-state marker, which holds transitions, on behalf of an administrator. It works in
 * the security domain of the class named in the action, or in the global domain when the action
 * has no class. When this domain does not declare a marker with the given code, a change-state
 * marker override is added to it. SecurityHandlerUtils then applies the title and transitions, the
 * domain is persisted, and the marker is returned as a ChangeStateMarker snapshot.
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
import ru.weldalix.metainfo.server.spi.elements.sec.ChangeStateMarkerImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.shared.dispatch2.EditChangeStateMarkerAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityMarkerResponse;
import ru.weldalix.metainfo.shared.elements.sec.ChangeStateMarker;

/**
 * хендлер для редактирования маркера переходов
 *
 *
 */
@Component
public class EditChangeStateMarkerActionHandler extends TransactionalActionHandler<EditChangeStateMarkerAction, GetSecurityMarkerResponse>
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
    public EditChangeStateMarkerActionHandler()
    {
        super(EditChangeStateMarkerAction.class);
    }

    /**
     * @see net.customware.gwt.dispatch.server.TransactionalActionHandler#executeInTransaction(net.customware.gwt.dispatch.shared.Action,
     *      net.customware.gwt.dispatch.server.ExecutionContext)
     */
    @Override
    public GetSecurityMarkerResponse executeInTransaction(EditChangeStateMarkerAction action, ExecutionContext context) throws DispatchException
    {
        AdminChecker.check();
        SecDomainImpl domain = null != action.getFqn() ? securityService.getDomain(action.getFqn()) : securityService.getGlobalDomain();

        // The group is looked up through getMarker before any override exists. It is then handed
        // to setChangeStateMarkerProperties, whether the marker was already declared or is newly
        // created.
        String markerGrp = domain.getMarker(action.getCode()).getGroup();
        // Only markers declared on this domain are returned here. The cast means a declared marker
        // with this code must be a change-state marker.
        ChangeStateMarkerImpl markerImpl = (ChangeStateMarkerImpl) domain.getDeclaredMarker(action.getCode());
        if (null == markerImpl)
        {
            markerImpl = domain.addChangeStateMarkerOverride(action.getCode());
        }

        // The transitions from the action are applied to the found or new instance before the
        // domain is saved.
        markerUtils.setChangeStateMarkerProperties(action.getTitle(), action.getTransitions(), domain, markerGrp, markerImpl);
        persister.persist(domain);

        return new GetSecurityMarkerResponse(snapshotService.prepare(markerImpl, ChangeStateMarker.class));
    }

}
