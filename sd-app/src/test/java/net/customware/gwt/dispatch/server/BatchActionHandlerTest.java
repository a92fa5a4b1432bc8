/*
 * Checks that BatchActionHandler runs each action of a BatchAction through an ExecutionContext and
 * applies the batch's OnException mode. A stub context returns one shared result for one action,
 * throws a shared ActionException for another and throws an unchecked exception for the third.
 * With CONTINUE, every index of the BatchResult must hold either that action's result or its
 * error. With ROLLBACK, the handler must stop and rethrow the first error.
 */
package net.customware.gwt.dispatch.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.ActionException;
import net.customware.gwt.dispatch.shared.BatchAction;
import net.customware.gwt.dispatch.shared.BatchAction.OnException;
import net.customware.gwt.dispatch.shared.BatchResult;
import net.customware.gwt.dispatch.shared.DispatchException;
import net.customware.gwt.dispatch.shared.Result;
import net.customware.gwt.dispatch.shared.ServiceException;
import ru.weldalix.core.shared.dispatch.GetCoreRootAction;

/**
 * Пакет действий: порядок результатов и ошибок при CONTINUE, прерывание при ROLLBACK
 */
public class BatchActionHandlerTest
{
    /**
     * The three actions are instances of the same class, and the stub tells them apart only by
     * reference (==), so each must be a separate object.
     */
    private final Action<?> ok = new GetCoreRootAction();
    private final Action<?> failing = new GetCoreRootAction();
    private final Action<?> broken = new GetCoreRootAction();
    /**
     * An anonymous Result gives a unique instance, so assertSame can prove the handler passes the
     * stub's result through unchanged.
     */
    private final Result okResult = new Result()
    {
    };
    /**
     * A single shared instance, so both tests can check that the very exception the stub threw is
     * what the handler stores or rethrows.
     */
    private final ActionException failure = new ActionException("failing");

    private final ExecutionContext context = new ExecutionContext()
    {
        @Override
        @SuppressWarnings("unchecked")
        public <A extends Action<R>, R extends Result> R execute(A action) throws DispatchException
        {
            if (action == failing)
            {
                throw failure;
            }
            if (action == broken)
            {
                // IllegalStateException is a runtime exception, not a DispatchException; the
                // CONTINUE test expects it to be recorded as a ServiceException.
                throw new IllegalStateException("broken");
            }
            return (R)okResult;
        }

        // Delegates to the one-argument overload, so the outcome is the same whichever overload
        // the handler calls.
        @Override
        public <A extends Action<R>, R extends Result> R execute(A action, boolean readOnly) throws DispatchException
        {
            return execute(action);
        }
    };

    @Test
    public void continueKeepsEachActionsResultOrError() throws DispatchException
    {
        BatchResult result = new BatchActionHandler().execute(
                new BatchAction(OnException.CONTINUE, ok, failing, broken), context);

        // Index i of the batch result matches action i: 0 has the result, 1 has the original
        // ActionException, 2 has a ServiceException in place of the IllegalStateException.
        assertEquals(3, result.size());
        assertSame(okResult, result.getResult(0));
        assertNull(result.getException(0));
        assertNull(result.getResult(1));
        assertSame(failure, result.getException(1));
        assertNull(result.getResult(2));
        assertTrue(result.getException(2) instanceof ServiceException);
    }

    @Test
    public void rollbackStopsAtFirstError()
    {
        try
        {
            // failing sits at index 1, so ROLLBACK must throw there, and fail() is reached only if
            // nothing is thrown.
            new BatchActionHandler().execute(new BatchAction(OnException.ROLLBACK, ok, failing, broken), context);
            fail();
        }
        catch (DispatchException e)
        {
            // The caught exception must be failing's exception, not one from broken or a wrapper.
            assertSame(failure, e);
        }
    }
}
