/*
 * Applies one set of property changes to many objects by turning the group request into one
 * EditObjectAction per UUID and sending each through the dispatcher. Each per-object edit runs in
 * an EditObjectTask, which carries the caller's authentication and locale into whichever thread
 * runs it and returns an EditObjectResult instead of throwing. With more than one UUID the tasks
 * run on a shared ForkJoinPool sized in initThreadPool; with one UUID the task runs in the calling
 * thread. execute then gathers the edited objects and per-UUID error messages into one
 * EditObjectsResponse. For RPC actions it holds object locks from ObjectsLockService around the
 * whole run.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.i18n.LocaleContext;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.lock.ObjectsLockService;
import ru.weldalix.core.server.util.SQLExceptionUtils;
import ru.weldalix.core.shared.dispatch.EditObjectAction;
import ru.weldalix.core.shared.dispatch.EditObjectActionResponse;
import ru.weldalix.core.shared.dispatch.EditObjectsAction;
import ru.weldalix.core.shared.dispatch.EditObjectsResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.PermissionHolder;

/**
 * Обработчик групповой правки объектов.
 * 
 */
@Component
public class EditObjectsActionHandler extends AbstractActionHandler<EditObjectsAction, EditObjectsResponse>
{
    /**
     * Read from configuration; initThreadPool subtracts two from it to cap the pool size, and
     * checkDbConnectionsEnough compares against it before each parallel run.
     */
    @Value("${db.max_active_connections}")
    private Integer dbMaxActiveConnections;
    
    @Inject
    private Dispatch dispatch;

    @Inject
    private ObjectsLockService lock;
    
    /**
     * Результат выполнения операции редактирования.
     */
    private static final class EditObjectResult
    {
        private final String uuid;
        /**
         * Exactly one of response and exception is set, depending on which constructor was used;
         * isSuccessful tests only that exception is null.
         */
        private EditObjectActionResponse response;
        private Exception exception;

        public EditObjectResult(String uuid, EditObjectActionResponse response)
        {
            this.uuid = uuid;
            this.response = response;
        }

        public EditObjectResult(String uuid, Exception exception)
        {
            this.uuid = uuid;
            this.exception = exception;
        }

        public Exception getException()
        {
            return exception;
        }

        public EditObjectActionResponse getResponse()
        {
            return response;
        }

        public String getUuid()
        {
            return uuid;
        }

        public boolean isSuccessful()
        {
            return exception == null;
        }
    }
    
    /**
     * Задача для параллельного исполнения редактирования каждого из объектов.
     */
    private static final class EditObjectTask implements Callable<EditObjectResult>
    {
        /**
         * Holds everything the edit needs, because the task may run on a pool thread that has none
         * of the caller's thread-bound context.
         */
        private final Dispatch dispatch;
        private final String uuid;
        private final EditObjectsAction action;
        private final Authentication authentication;
        private final LocaleContext localeContext;
        private final String massOperationId;

        public EditObjectTask(Dispatch dispatch, String uuid, EditObjectsAction action,
                Authentication authentication, LocaleContext localeContext, String massOperationId)
        {
            this.dispatch = dispatch;
            this.uuid = uuid;
            this.action = action;
            this.authentication = authentication;
            this.localeContext = localeContext;
            this.massOperationId = massOperationId;
        }

        @Override
        public EditObjectResult call()
        {
            // Locale and security contexts are thread-bound, so they are copied into the running
            // thread before dispatching; without this a pool thread would run the edit with no
            // authenticated user and the default locale.
            LocaleContextHolder.setLocaleContext(localeContext);
            SecurityContextHolder.getContext().setAuthentication(authentication);
            // Every per-object action gets the same properties and the same massOperationId, which
            // execute creates once per group call.
            EditObjectAction editAction = new EditObjectAction(uuid,
                    action.getProperties(),
                    massOperationId);
            editAction.setResultProperties(action.getResultProperties());
                
            // Передаем код формы при редактировании только лишь одного объекта
            if(action.getUuids().size() == 1)
                editAction.setFormCode(action.getFormCode());
            
            // Any exception from the dispatch is captured in the result rather than thrown, so one
            // failed object does not stop the others or reach Future.get as an ExecutionException.
            try
            {
                EditObjectActionResponse response = dispatch.execute(editAction);
                return new EditObjectResult(uuid, response); 
            }
            catch (Exception exception)
            {
                return new EditObjectResult(uuid, exception);
            }
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(EditObjectsActionHandler.class);
    
    /**
     * Created in initThreadPool after injection and shared by all calls to execute; only
     * parallerExec uses it.
     */
    private ForkJoinPool pool;

    public EditObjectsActionHandler()
    {
        super(EditObjectsAction.class);
    }

    /**
     * Runs each task synchronously in the calling thread and returns an already completed
     * FutureTask, so a single-object edit looks to execute like the parallel path.
     */
    private static final Function<Callable<EditObjectResult>, Future<EditObjectResult>> TO_EXECUTED_FUTURES = new Function<Callable<EditObjectResult>, Future<EditObjectResult>>()
    {
        @Override
        public Future<EditObjectResult> apply(Callable<EditObjectResult> task)
        {
            FutureTask<EditObjectResult> futureTask = new FutureTask<>(task);
            futureTask.run();
            return futureTask;
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    public EditObjectsResponse execute(EditObjectsAction action, ExecutionContext context)
            throws DispatchException
    {
        String massOperationId = UUID.randomUUID().toString();
        Set<String> uuids = action.getUuids();
        HashMap<String, String> exceptions = Maps.newHashMap();
        HashSet<DtObject> objects = Sets.newHashSet();
        // Stays null if no edit succeeds; otherwise it holds the permissions of the last
        // successful response read in the loop.
        PermissionHolder permissions = null;
        // Captured here on the request thread because pool threads would not see it otherwise.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        List<Callable<EditObjectResult>> tasks = new ArrayList<>(uuids.size());
        LocaleContext localeContext = LocaleContextHolder.getLocaleContext();
        for (String uuid : uuids)
        {
            tasks.add(new EditObjectTask(dispatch, uuid, action, authentication, localeContext, massOperationId));
        }
        
        // Objects are locked only for RPC actions; otherwise an empty list is passed so that the
        // lock and unlock calls still pair up.
        ArrayList<String> lockUuids = RPCContextHolder.isRPCAction(action) ? Lists.newArrayList(uuids) : Lists.<String>newArrayList();        
        lock.lock(lockUuids);
        try
        {
            // Both paths return only after every task has finished: invokeAll waits for all
            // futures to complete, and the single-thread path runs each task while building its
            // list.
            for (Future<EditObjectResult> future : executeTasks(uuids, tasks))
            {
                try
                {
                    EditObjectResult editResult = future.get();
                    if (editResult.isSuccessful())
                    {
                        EditObjectActionResponse editResp = editResult.getResponse();
                        objects.add(editResp.getObj());
                        permissions = editResp.getPermissions();
                    }
                    else
                    {
                        // A failure that passes throwIfDatabaseException is recorded as that
                        // UUID's localized message, so the response can mix edited objects and
                        // per-UUID errors; if that call throws, the loop stops and the finally
                        // block still releases the locks.
                        Exception e = editResult.getException();
                        SQLExceptionUtils.throwIfDatabaseException(e);
                        exceptions.put(editResult.getUuid(), e.getLocalizedMessage());
                    }
                }
                catch (ExecutionException | InterruptedException e)
                {
                    // EditObjectTask catches its own exceptions, so this branch covers only
                    // failures of the future itself; these are logged, and that UUID appears in
                    // neither objects nor exceptions.
                    LOG.error("Error occurred during execution mass editing task", e);
                }
            }
        } 
        finally
        {
            // unlock gets the same list as lock, so exactly the locked UUIDs are released.
            lock.unlock(lockUuids);
        }
        return new EditObjectsResponse(objects, exceptions).setPermissions(permissions);
    }
    
    /**
     * Инициализация пула потоков для параллельного исполнения задач.
     * Число потоков: 3 * количество ядер в системе, но не больше
     *  числа соединений с БД за вычетом двух.
     * Если кол-во соединений в БД меньше 3, то устанавливаем хоть один поток.
     */
    @PostConstruct
    void initThreadPool()
    {
        // Example: 4 processors and 10 DB connections give min(12, 8) = 8 threads; with 2
        // connections the DB limit is 0 and max forces 1 thread.
        final int threadsCountByProcessorsCount = Runtime.getRuntime().availableProcessors() * 3;
        final int threadsCountByDbConnectionsCount = dbMaxActiveConnections - 2;
        pool = new ForkJoinPool(Math.max(1, Math.min(threadsCountByProcessorsCount, threadsCountByDbConnectionsCount)));
    }
    
    /**
     * Проверить, что кол-во соединений с БД достаточно для кол-ва потоков.
     * В противном случае залогировать предупреждение.
     */       
    private void checkDbConnectionsEnough()
    {
        final int threadsCountByProcessorsCount = Runtime.getRuntime().availableProcessors() * 3;
        final int threadsCountByDbConnectionsCount = dbMaxActiveConnections - 2;
        
        // Logs a warning on each parallel run where 3 × processors exceeds the connection limit
        // minus two, e.g. 12 > 8 above; the pool size is not changed here.
        if (threadsCountByProcessorsCount > threadsCountByDbConnectionsCount)
        {
            LOG.warn("DB connections count is " + dbMaxActiveConnections + " now. It's recommended to increase it to "
                    + threadsCountByProcessorsCount + " as minimum.");
        }
    }
    
    private Collection<Future<EditObjectResult>> executeTasks(Set<String> uuids, List<Callable<EditObjectResult>> tasks)
    {
        // The choice rests on the UUID count, which equals the task count because execute builds
        // one task per UUID.
        if (uuids.size() > 1)
        {
            return parallerExec(tasks);
        }
        return singleThreadExec(tasks);
    }
        
    private Collection<Future<EditObjectResult>> parallerExec(List<Callable<EditObjectResult>> tasks)
    {
        checkDbConnectionsEnough();
        
        return pool.invokeAll(tasks);
    }
    
    private Collection<Future<EditObjectResult>> singleThreadExec(List<Callable<EditObjectResult>> tasks)
    {
        return FluentIterable.from(tasks).transform(TO_EXECUTED_FUTURES).toList();
    }
}
