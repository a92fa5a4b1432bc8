/*
 * Deletes a marker from a security domain and from every domain below it, in one transaction, for
 * administrators only. The starting domain comes from the action's FQN, or is the global domain.
 * It must declare the marker itself, and the marker must not be hardcoded. The handler then walks
 * the domain tree breadth-first. In each domain, process removes the override and the declared
 * entry for the marker code. A domain is persisted only if something was removed from it. The
 * deleted code is returned.
 */
package ru.weldalix.metainfo.server.spi.dispatch.sec;

import java.util.ArrayDeque;
import java.util.Queue;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.dispatch.HandlerUtils;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.DelAttributeMarkerAction;
import ru.weldalix.metainfo.shared.elements.sec.Marker;

/**
 * Handler удаления маркера-атрибута
 * 
 */
@Component
public class DelAttributeMarkerActionHandler
        extends TransactionalActionHandler<DelAttributeMarkerAction, SimpleResult<String>>
{
    @Inject
    MetainfoServicePersister persister;
    @Inject
    HandlerUtils handlerUtils;
    @Inject
    MessageFacade messages;
    @Inject
    SecurityServiceBean securityService;

    /**
     * Конструктор
     */
    public DelAttributeMarkerActionHandler()
    {
        super(DelAttributeMarkerAction.class);
    }

    @Override
    public SimpleResult<String> executeInTransaction(DelAttributeMarkerAction action, ExecutionContext context)
            throws DispatchException
    {
        AdminChecker.check();
        // The admin check runs before processDelete. processDelete is protected, so it can be
        // reused without this check.
        return processDelete(action.getCode(), action.getFqn());
    }

    /**
     * Удалить маркер из группы.
     * 
     * @param markerCode
     *            - код маркера
     * @param processDomain
     *            - группа
     * @return признак необходимости сохранения всех изменений
     */
    protected boolean process(String markerCode, SecDomainImpl processDomain)
    {
        // The override and the declared marker are checked independently, so a domain that has
        // both loses both in one pass. If it has neither, the method returns false and nothing is
        // saved.
        boolean needSave = false;
        Marker overrideMarker = processDomain.getOverrideMarker(markerCode);
        if (overrideMarker != null)
        {
            processDomain.removeOverrideMarker(overrideMarker);
            needSave = true;
        }
        Marker declaredMarker = processDomain.getDeclaredMarker(markerCode);
        if (null != declaredMarker)
        {
            processDomain.removeDeclaredMarker(declaredMarker);
            needSave = true;
        }
        return needSave;
    }

    /**
     * Удалить маркер.
     * 
     * @param markerCode
     *            код маркера
     * @param actionFqn
     *            fqn типа
     * @return код удалённого маркера
     */
    protected SimpleResult<String> processDelete(String markerCode, ClassFqn actionFqn)
    {
        SecDomainImpl domain = null != actionFqn ? securityService.getDomain(actionFqn)
                : securityService.getGlobalDomain();
        // Only a marker declared in this domain can be deleted. A marker this domain merely
        // inherits gives null here and is rejected with the "declared at parent" message.
        Marker marker = domain.getDeclaredMarker(markerCode);
        if (marker == null)
        {
            throw new FxException(messages.getMessage("DelAttributeMarkerActionHandler.markerDeclaredAtParent"), true);
        }
        // Hardcoded markers are refused before any domain is changed.
        if (marker.isHardcoded())
        {
            throw new FxException(messages.getMessage("DelAttributeMarkerActionHandler.markerIsSystem"), true);
        }

        // The queue gives a breadth-first walk that starts at the chosen domain. For example, if A
        // has children B and C, and B has child D, the domains are visited in the order A, B, C,
        // D.
        Queue<SecDomainImpl> forProcess = new ArrayDeque<SecDomainImpl>();
        forProcess.add(domain);
        while (!forProcess.isEmpty())
        {
            SecDomainImpl processDomain = forProcess.poll();
            // Children are queued before the current domain is processed, so descendants are
            // reached even when this domain needs no save.
            forProcess.addAll(processDomain.getChildren());
            boolean needSave = process(markerCode, processDomain);
            if (needSave)
            {
                // Only changed domains are persisted; untouched descendants are not written.
                persister.persist(processDomain);
            }
        }
        return new SimpleResult<String>(markerCode);
    }
}
