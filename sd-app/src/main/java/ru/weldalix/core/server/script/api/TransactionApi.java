/*
 * Runs a script Groovy closure in its own transaction through a TransactionTemplate built on the
 * "txManager" bean. Before and after the closure it publishes events that share one bindings
 * object, marking the result OK or FAIL.
 */
package ru.weldalix.core.server.script.api;

import com.google.common.base.Preconditions;

import groovy.lang.Closure;

import javax.inject.Inject;
import javax.script.SimpleBindings;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import ru.weldalix.core.server.EventStatus;
import ru.weldalix.core.server.script.AfterExecuteEvent;
import ru.weldalix.core.server.script.BeforeExecuteEvent;

/**
 * Реализация {@link ITransactionApi}
 *  
 *
 */
@Component
public class TransactionApi implements ITransactionApi
{
    @Inject
    private BeanFactory beanFactory;
    @Inject
    private ApplicationEventPublisher eventPublisher;

    @Override
    public Object call(final Object closure)
    {
        // A non-Closure argument fails here with IllegalArgumentException, before any transaction
        // starts.
        Preconditions.checkArgument(closure instanceof Closure, "Wrong argument type");
        TransactionTemplate tt = new TransactionTemplate(
                (PlatformTransactionManager)beanFactory.getBean("txManager"));
        // REQUIRES_NEW suspends any caller transaction, so the closure commits or rolls back on
        // its own.
        tt.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
        return tt.execute(new TransactionCallback<Object>()
        {
            @Override
            public Object doInTransaction(TransactionStatus status)
            {
                // One bindings instance links the before and after events of this call.
                SimpleBindings bindings = new SimpleBindings();
                eventPublisher.publishEvent(new BeforeExecuteEvent(bindings));
                try
                {
                    // The closure receives the TransactionStatus, so it can for example call
                    // setRollbackOnly.
                    Object result = ((Closure<?>)closure).call(status);
                    eventPublisher.publishEvent(new AfterExecuteEvent(bindings, EventStatus.OK));
                    return result;
                }
                catch (RuntimeException e)
                {
                    // Only RuntimeException gets the FAIL event; rethrowing it lets
                    // TransactionTemplate roll back. An Error skips the after event.
                    eventPublisher.publishEvent(new AfterExecuteEvent(bindings, EventStatus.FAIL));
                    throw e;
                }
            }
        });
    }

    @Override
    public String code()
    {
        return "tx";
    }

}
