/*
 * Reacts to the event raised before an object is deleted. When the object's metaclass belongs to
 * the employee class, it registers a synchronization on the current JTA transaction, so the
 * employee's sessions are invalidated through the security helper only after that transaction
 * commits. If registration fails, the error is only logged and no invalidation is scheduled for
 * that deletion.
 */
package ru.weldalix.sec.server.session;

import javax.inject.Inject;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.TransactionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.events.BeforeObjectDeletedEvent;
import ru.weldalix.core.server.jta.ds.CommitSynchronization;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.sec.server.SecHelper;

@Component
public class DeleteEmployeeListener implements ApplicationListener<BeforeObjectDeletedEvent<IHasMetaInfo>>
{
    private static final Logger LOG = LoggerFactory.getLogger(DeleteEmployeeListener.class);
    @Inject
    TransactionManager txManager;
    @Inject
    SessionRegistryNau sessionRegistry;
    @Inject
    SecHelper securityHelper;
    
    @Override
    public void onApplicationEvent(BeforeObjectDeletedEvent<IHasMetaInfo> event)
    {
        // Deletions of objects of any other metaclass are ignored.
        if (!Constants.Employee.FQN.isClassOf(event.getSource().getMetaClass()))
        {
            return;
        }
        
        // The cast assumes every employee object also carries a UUID.
        registerSynchronization(((IUUIDIdentifiable)event.getSource()).getUUID());
    }
    
    private void registerSynchronization(String employeeUuid)
    {
        try
        {
            txManager.getTransaction().registerSynchronization(new CommitSynchronization()
            {
                @Override
                protected void onCommit()
                {
                    // This runs only on commit, so a deletion that is rolled back leaves the
                    // employee's sessions alive.
                    securityHelper.invalidateSession(employeeUuid);
                }
            });
        }
        catch (SystemException | RollbackException | IllegalStateException e)
        {
            // Failing to register is logged as a warning and the deletion goes on without
            // scheduling session invalidation.
            LOG.warn(e.getMessage(), e);
        }
    }
}
