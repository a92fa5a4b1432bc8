/*
 * Restores a removed metaclass together with every descendant to DEFAULT status and returns a
 * client snapshot of it. A metaclass already in DEFAULT status is returned unchanged, and one
 * whose parent is REMOVED is refused with an exception. Otherwise a breadth-first walk over
 * children sets and persists each status. The change is then written to the metaclass log against
 * properties captured before the walk.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import java.util.ArrayDeque;
import java.util.Queue;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassResponse;
import ru.weldalix.metainfo.shared.dispatch2.RestoreClassMetainfoAction;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Обработчик {@link RestoreClassMetainfoAction}
 * 
 */
@Component
public class RestoreClassMetainfoActionHandler extends TransactionalActionHandler<RestoreClassMetainfoAction, GetMetaClassResponse>
{
    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private MetainfoServicePersister persister;
    @Inject
    private SnapshotService snapshotService;
    @Inject
    private MessageFacade messages;
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private MetaClassLogService log;
    private static final Logger LOG = LoggerFactory.getLogger(RestoreClassMetainfoActionHandler.class);
    
    @Override
    public GetMetaClassResponse executeInTransaction(RestoreClassMetainfoAction action, ExecutionContext context) throws DispatchException
    {
        AdminChecker.check();
        metainfoModification.modify();
        
        MetaClassImpl metaClass = metainfoService.getMetaClass(action.getFqn());
        // Captured before any status change, so the log entry at the end can compare old and new
        // properties.
        MapProperties oldProperties = log.getMetaClassInfo(metaClass);
        // Only DEFAULT counts as not removed here. This path returns the snapshot without
        // persisting or logging anything.
        if(MetaClassLite.Status.DEFAULT.equals(metaClass.getStatus()))
        {
            LOG.info("MetaClass {} isn't removed", action.getFqn());
            return getResponse(metaClass);
        }
        
        if(MetaClassLite.Status.REMOVED.equals(metaClass.getParentMetaClass().getStatus()))
        {
            // Picks the word for the parent's kind from whether its fqn is a case, so the message
            // names the parent as a type or a class.
            String parentTypeCode = metaClass.getParent().isCase()
                    ? "metainfo.MetainfoServiceBean.type"
                    : "metainfo.MetainfoServiceBean.clazz";
            String parentType = messages.getMessage(parentTypeCode);
            throw new ClassMetainfoServiceException(messages.getMessage("metainfo.RestoreClassMetainfoActionHandler.errorRemovedParent", metaClass.getTitle(), parentType));
        }
        
        // Breadth-first queue: for A with children A1 and A2, where A1 has child A1x, the order is
        // A, A1, A2, A1x. Every visited metaclass is set to DEFAULT and persisted, including
        // descendants that were already DEFAULT.
        Queue<ClassFqn> forProcess = new ArrayDeque<ClassFqn>();
        forProcess.add(metaClass.getFqn()); // первым обрабатываем класс или тип из запроса
        while(!forProcess.isEmpty())
        {
            MetaClassImpl current = metainfoService.getMetaClass(forProcess.poll());
            forProcess.addAll(current.getChildren());
            LOG.info("Restoring {}", current.getFqn());
            current.setStatus(MetaClassLite.Status.DEFAULT);
            persister.persist(current);
        }
        
        log.metaClassEdit(metaClass, oldProperties);
        return getResponse(metaClass);
    }
    
    public GetMetaClassResponse getResponse(MetaClassImpl metaClass)
    {
        // Prepares the metaclass as a MetaClass snapshot using a context created with "admin";
        // this snapshot is what the response hands to the client.
        SnapshotContext context = new SnapshotContext("admin");
        
        return new GetMetaClassResponse(
                snapshotService.prepare(metaClass, MetaClass.class, context));
    }
}
