/*
 * Runs one business process. Requested operation ids are expanded into all operations they require
 * through run relations. These are ordered by relations queried from the registry domain for this
 * process, then executed one by one against a shared IBOContext. Adding operations or relations,
 * or switching domain, only queues the change. updateProcessIfNeeded folds queued changes into the
 * route before the next step, so running operations can extend the process as long as the executed
 * prefix keeps its order. perform publishes a BeforeBOPropcessEvent, repeats step until the route
 * is exhausted or stop is called, runs deferred processes, and finishes with an
 * AfterBOPropcessEvent marked OK or FAIL. init must come first, because it sets the context and
 * queues the declared operations.
 */
package ru.weldalix.bcp.server.registry;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Stopwatch;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Collections2;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Inject;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationEventPublisher;

import ru.weldalix.bcp.server.operations.ForbidException;
import ru.weldalix.bcp.server.operations.IAtomOperation;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IBOContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.bcp.server.registry.IBusinessOperationsRegistry.RelationOp;
import ru.weldalix.common.server.utils.DependencySorter;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.EventStatus;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.AuthorizeException;
import ru.weldalix.core.shared.utils.ObjectUtils;

public class BOProcess extends HasId implements IBOProcess
{
    static final Logger LOG = Logger.getLogger(BOProcess.class);
    /**
     * Shared by all instances, so each process gets a distinct, increasing processId, which
     * appears in debug logs.
     */
    static final AtomicLong counter = new AtomicLong();

    @Inject
    private OperationHelper operationHelper;
    @Inject
    private AuthorizationRunnerService authorizeRunner;
    @Inject
    private MessageFacade messages;
    @Inject
    private ApplicationEventPublisher eventPublisher;

    /**
     * This flag is used for performance optimization
     */
    private final boolean debugEnabled = LOG.isDebugEnabled();
    private final long processId;
    private final BusinessOperationsRegistry bopRegistry;
    /**
     * Set only by init; perform and step dereference it, so init must run before them.
     */
    private IBOContext opContext;
    /**
     * Domain in which the route and the operations are resolved; it stays null when only
     * init(context) is used.
     */
    private String defaultDomainId;
    /**
     * translation table for operations
     */
    private Map<String, IAtomOperation<? extends IBOContext>> operations = Maps.newHashMap();
    /**
     * Permissions to perform operations
     */
    private final Map<String, GrantedPermission> operationPermissions = new HashMap<String, GrantedPermission>();
    /**
     * When true, every step runs under runWithAllPermission and per-operation grants are not
     * consulted.
     */
    private boolean grandAllPermissions = false;

    /**
     * Ordered ids to run; entries before nextOp have already been started and must keep their
     * positions on every rebuild.
     */
    List<String> route = new ArrayList<String>();
    /**
     * Index of the next route entry; step increments it before the operation runs, so an operation
     * that throws still counts as executed.
     */
    private int nextOp = 0;
    /**
     * Every id ever requested; init and switchDomain re-queue all of them, while the route may
     * also hold ids pulled in only as requirements.
     */
    private final Set<String> declaredOpIds = Sets.newHashSet();
    private final HashMultimap<RelationKey, Relation> relindexes = HashMultimap.create();
    private boolean stopped = false;
    private boolean started = false;

    /**
     * Pending batch since the last rebuild; a relation-only change sets needUpdate with nothing
     * queued.
     */
    Collection<String> operationsToUpdate = Lists.newArrayList();
    boolean needUpdate;
    /**
     * Created on first use; after() performs these in scheduling order.
     */
    private List<IBOProcess> deferredProcesses;

    /**
     * Memo from opId to default op id, valid for one route computation only; it is reset at the
     * start of each because it is keyed by opId alone, not by domain.
     */
    private Map<String, String> operationToDefault = Maps.newHashMap();

    /**
     * Ids given here are only declared; they enter the route when init queues them.
     */
    BOProcess(String id, BusinessOperationsRegistry bopRegistry, Collection<String> opIds)
    {
        super(id);
        this.processId = counter.incrementAndGet();
        this.bopRegistry = bopRegistry;
        declaredOpIds.addAll(opIds);
    }

    @Override
    public IBOProcess addOperation(String operationId, GrantedPermission gp)
    {
        // The permission is stored before the id is queued, so it is in place by the time step
        // runs the operation.
        operationPermissions.put(operationId, gp);
        return addOperations(operationId);
    }

    @Override
    public BOProcess addOperations(Collection<String> operationIds)
        throws OperationException, LoopException
    {
        if (debugEnabled)
        {
            LOG.debug("Adding operations: " + operationIds);
        }
        // Null or empty input is ignored and does not trigger a rebuild; otherwise the route only
        // changes at the next updateProcessIfNeeded, for a running process before its next step.
        if (operationIds != null && !operationIds.isEmpty())
        {
            declaredOpIds.addAll(operationIds);
            addOperationsToUpdate(operationIds);
        }
        return this;
    }

    @Override
    public IBOProcess addOperations(Collection<String> operationIds, GrantedPermission gp)
        throws OperationException, LoopException
    {
        // The same grant goes to every id; a later grant for the same id replaces an earlier one.
        for (String operationId : operationIds)
        {
            operationPermissions.put(operationId, gp);
        }
        return addOperations(operationIds);
    }

    @Override
    public BOProcess addOperations(String... operationIds)
        throws OperationException, LoopException
    {
        return addOperations(Arrays.asList(operationIds));
    }

    @Override
    public void addRelation(String leftId, RelationOp relationOp, String rightId)
        throws OperationException, LoopException
    {
        // Uses the current default domain, which may still be null.
        addRelation(leftId, relationOp, rightId, getDefaultDomainId());
    }

    public void addRelation(String leftId, RelationOp relationOp, String rightId, String domainId)
        throws OperationException, LoopException
    {
        // Empty ids and a relation of an operation to itself are rejected.
        if (StringUtilities.isEmpty(leftId) || StringUtilities.isEmpty(rightId) || leftId.equals(rightId))
        {
            throw new IllegalArgumentException();
        }
        if (debugEnabled)
        {
            LOG.debug("Adding relation '" + leftId + "' " + relationOp + " '" + rightId + " for " + domainId);
        }
        // Only the requiring kinds are checked: their right id must not be found by
        // searchOperationInBranch(false, …) in the target domain, and the message names the domain
        // holding it.
        if (relationOp == RelationOp.runAfter || relationOp == RelationOp.runBefore)
        {
            Operation defOp = null;
            if ((defOp = bopRegistry.getDomain(domainId).searchOperationInBranch(false, rightId)) != null)
            {
                throw new IllegalArgumentException(
                    "There is not allowed to require default operation execution  that is registered in domain: "
                        + defOp.domain.getId());
            }
        }
        // Tagged with this process's id.
        Relation newRel = new Relation(leftId, relationOp, rightId, getId());

        // Each relation is indexed twice, by its left id and by its right id, so lookups can go
        // from either side; under the id of the domain itself, as lookups ask (null is "GlobalDomain").
        String indexDomainId = bopRegistry.getDomain(domainId).getId();
        relindexes.put(new RelationKey(leftId, null, indexDomainId), newRel);
        relindexes.put(new RelationKey(null, rightId, indexDomainId), newRel);
        // Nothing new to run, but queuing an empty batch sets needUpdate so the route is re-sorted
        // with the new relation.
        addOperationsToUpdate(Collections.<String> emptySet());
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IBOContext> T getContext()
    {
        return (T)opContext;
    }

    public String getDefaultDomainId()
    {
        return defaultDomainId;
    }

    public IBOProcess getProcess()
    {
        return this;
    }

    public long getProcessId()
    {
        return processId;
    }

    public Set<Relation> getRelation(RelationKey key, Domain domain)
    {
        // The key's own domain is replaced by the given domain's id, matching how addRelation
        // indexes; Guava returns an empty view, not null, when nothing matches.
        return relindexes.get(new RelationKey(key.left, key.right, domain.getId()));
    }

    @Override
    public void grantAllOperationsPermission()
    {
        // There is no way to revoke this; step gives it precedence over per-operation grants.
        this.grandAllPermissions = true;
    }

    @Override
    public IBOProcess grantOperationsPermission(GrantedPermission gp, Iterable<String> opIds)
    {
        for (String opId : opIds)
        {
            operationPermissions.put(opId, gp);
        }
        return this;
    }

    @Override
    public IBOProcess grantOperationsPermission(GrantedPermission gp, String... opIds)
    {
        return grantOperationsPermission(gp, Arrays.asList(opIds));
    }

    @Override
    public boolean hasOperation(String operationId)
    {
        // Looks only at the built route, executed or pending; ids queued but not yet merged by a
        // rebuild are not found.
        return route.contains(operationId);
    }

    @Override
    public BOProcess init(IBOContext context)
    {
        opContext = context;
        // The route is first built from these ids lazily, in onStart.
        addOperationsToUpdate(declaredOpIds);
        return this;
    }

    @Override
    public BOProcess init(String defaultDomainId, IBOContext context)
    {
        // The domain is set before init so the first rebuild resolves operations in it.
        this.defaultDomainId = defaultDomainId;
        return init(context);
    }

    public boolean isOperationExecuted(String operationId)
    {
        Preconditions.checkNotNull(operationId);
        // Scans route[0..nextOp) only; the operation currently running in step already counts,
        // because nextOp was incremented before it ran.
        for (int i = 0; i < nextOp; i++)
        {
            if (operationId.equals(route.get(i)))
                return true;
        }
        return false;
    }

    public boolean isStopped()
    {
        return stopped;
    }

    @Override
    public BOProcess perform()
        throws OperationException
    {
        // Set before anything runs, so after() of another process that has this one deferred will
        // skip it.
        this.started = true;
        try
        {
            onStart();
            do
            {
                // Rebuilds first so that operations queued by the previous step are merged before
                // the end check.
                updateProcessIfNeeded();
                if (nextOp >= route.size())
                    break;
                step();
            }
            while (!isStopped());
        }
        catch (ForbidException e)
        {
            // For a nested context this fails the process; for the top context the exception is
            // swallowed and execution continues to after() and the error check below.
            if (!opContext.isTop())
            {
                publishAfterError();
                throw e;
            }
        }
        catch (IllegalStateException e)
        {
            if (debugEnabled)
            {
                LOG.debug(e.getMessage(), e);
            }
            publishAfterError();
            // An IllegalStateException is reported with the transaction.timeout message, as in
            // step.
            throw new OperationException(messages.getMessage("transaction.timeout"), true);
        }
        catch (Throwable e)
        {
            publishAfterError();
            throw e;
        }
        finally
        {
            // Runs on every exit path, so the process is left stopped.
            stop();
        }
        // Deferred processes run before this process's own errors are checked, so they also run
        // when the top context has collected errors.
        after();
        // Errors that step collected from forbidden operations fail the process only at the top
        // level; for a non-top context they do not fail it here.
        if (opContext.isTop() && !opContext.getErrors().isEmpty())
        {
            publishAfterError();
            String message = operationHelper.generateOperationExceptionMessage(opContext, this);
            throw new OperationException(message, true);
        }
        // OK is published only when nothing was thrown and no top-level errors remain.
        eventPublisher.publishEvent(new AfterBOPropcessEvent(this, EventStatus.OK));
        return this;
    }

    @Override
    public void scheduleDeferred(IBOProcess process)
    {
        if (deferredProcesses == null)
            deferredProcesses = Lists.newArrayList();
        deferredProcesses.add(process);
    }

    public BOProcess step()
        throws OperationException
    {
        // Merges pending changes so route and operations are current; route.get throws when nextOp
        // has reached the end, which perform avoids by checking first.
        updateProcessIfNeeded();
        final String opId = route.get(nextOp++);
        final IAtomOperation<? extends IBOContext> operation = operations.get(opId);

        if (debugEnabled)
        {
            Object property = opContext.getProperty(opId);
            LOG.debug(getProcessId() + " Perfom operation " + opId + " : " + opContext + ":" + property + ":"
                + (null == property ? null : property.getClass()) + ":" + operation.getClass().getName());
        }
        GrantedPermission gp = operationPermissions.get(opId);
        try
        {
            // Each operation gets a new AtomOperationContext holding its id, the shared process
            // context and this process.
            Runnable operationRunnable = new Runnable()
            {
                @SuppressWarnings({
                        "unchecked", "rawtypes"
                })
                @Override
                public void run()
                {
                    ((IAtomOperation)operation).perform(
                        new AtomOperationContext(opId, BOProcess.this.getContext(), BOProcess.this.getProcess()));
                }
            };
            // Precedence is grant-all first, then a per-operation grant, otherwise the caller's
            // current authorization.
            if (grandAllPermissions)
            {
                authorizeRunner.runWithAllPermission(operationRunnable);
            }
            else if (gp != null)
            {
                authorizeRunner.runWithGrantedPermission(gp, operationRunnable);
            }
            else
            {
                operationRunnable.run();
            }
        }
        catch (ForbidException e)
        {
            // A forbidden operation is recorded as a context error, and the process continues with
            // the next step.
            LOG.info(e.getMessage());
            opContext.addError(e);
        }
        catch (OperationException e)
        {
            LOG.error(e.getMessage());
            if (debugEnabled)
            {
                LOG.debug(e.getMessage(), e);
            }
            // Logged and rethrown unchanged, ending the process.
            throw e;
        }
        catch (AuthorizeException e)
        {
            LOG.error(e.getMessage());
            if (debugEnabled)
            {
                LOG.debug(e.getMessage(), e);
            }
            throw e;
        }
        catch (IllegalStateException e)
        {
            if (debugEnabled)
            {
                LOG.debug(e.getMessage(), e);
            }
            throw new OperationException(messages.getMessage("transaction.timeout"), true);
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage() + " (operation = " + opId + ")");
            if (debugEnabled)
            {
                LOG.debug(e.getMessage(), e);
            }
            // Any other exception is logged with the failing operation id and wrapped with its
            // cause.
            throw new OperationException(e.getMessage(), e);
        }
        return this;
    }

    @Override
    public void stop()
    {
        stopped = true;
    }

    @Override
    public void switchDomain(String newDomainId)
    {
        // Null-safe comparison; switching to the current domain does nothing.
        if (ObjectUtils.equals(defaultDomainId, newDomainId))
        {
            return;
        }
        this.defaultDomainId = newDomainId;
        // Keeps only the executed prefix, e.g. route [a,b,c,d] with nextOp 2 becomes [a,b];
        // copying detaches it from the old list, since subList is a view.
        route = Lists.newArrayList(route.subList(0, nextOp));
        // Only resolved operations of executed ids are kept, so every other id is looked up again
        // in the new domain during the rebuild.
        operations = Maps.newHashMap(Maps.filterKeys(operations, Predicates.in(Sets.newHashSet(route))));
        // The rebuild must reproduce the executed prefix in the new domain, otherwise it throws
        // LoopException.
        addOperationsToUpdate(declaredOpIds);
    }

    public void updateProcessIfNeeded()
    {
        // The batch is cleared only after a successful rebuild; LoopException needs no throws
        // clause here, so it propagates and the batch stays queued.
        if (needUpdate)
        {
            updateProcess(operationsToUpdate);
            operationsToUpdate.clear();
            needUpdate = false;
        }
    }

    @Override
    public boolean wasStarted()
    {
        return started;
    }

    protected void after()
    {
        if (deferredProcesses != null)
        {
            // Processes already started elsewhere are not performed again.
            for (IBOProcess process : deferredProcesses)
            {
                if (!process.wasStarted())
                    process.perform();
            }
        }
    }

    protected void onStart()
    {
        // Published before the first route build, so the route logged below is the one built after
        // listeners ran.
        eventPublisher.publishEvent(new BeforeBOPropcessEvent(this));
        updateProcessIfNeeded();
        if (debugEnabled)
        {
            LOG.debug("Start process: " + processId);
            LOG.debug("  Initial operations: " + route);
            if (opContext instanceof IHasObjectBOContext)
            {
                LOG.debug("  Process subject: " + ((IHasObjectBOContext)opContext).getObject());
            }
            LOG.debug("  Properties: " + opContext.getInitialValues());
        }
    }

    /**
     * Resets the memo and returns the closure of ops under run relations; unlike updateProcess it
     * ignores the current route.
     */
    Set<String> addRequiredOps(Domain domain, Collection<String> ops)
    {
        operationToDefault = Maps.newHashMap();
        Set<String> result = new HashSet<String>();
        recursiveAddRequiredOps(domain, ops, result);
        return result;
    }

    List<String> createRoute(Domain domain, Collection<String> requestedOpIds)
        throws LoopException
    {
        // Closure first, then ordering; route and nextOp are left untouched.
        return sortOps(domain, addRequiredOps(domain, requestedOpIds));
    }

    void setEventPublisher(ApplicationEventPublisher eventPublisher)
    {
        this.eventPublisher = eventPublisher;
    }

    List<String> sortOps(final Domain domain, Collection<String> ops)
        throws LoopException
    {
        // Lazy view of ops the domain does not register; these are matched to relations through
        // their default op id.
        Collection<String> nonRegistered = Collections2.filter(ops, new Predicate<String>()
        {
            @Override
            public boolean apply(String input)
            {
                return !domain.isRegisteredOperation(input);
            }
        });
        // Groups requested ops by default op id, e.g. x and y both mapping to d gives d -> [x, y].
        final Multimap<String, String> defOpAss = ArrayListMultimap.create();
        for (String opId : nonRegistered)
        {
            defOpAss.put(toDefaultOpId(domain, opId), opId);
        }
        DependencySorter<String> sorter = new DependencySorter<String>()
        {
            @Override
            protected Collection<String> getAfters(String node)
            {
                // Ordering comes only from getBefores.
                return null;
            }

            @Override
            protected Collection<String> getBefores(String opId)
            {
                // Collects the right ids of this op's orderBefore/runBefore relations and the left
                // ids of orderAfter/runAfter relations naming it on the right.
                Set<String> set = new HashSet<String>();
                domain.queryRightOpIds(set, BOProcess.this, opId, RelationOp.orderBefore, RelationOp.runBefore);
                domain.queryLeftOpIds(set, BOProcess.this, opId, RelationOp.orderAfter, RelationOp.runAfter);
                // An unregistered op also inherits the relations declared for its default op id.
                if (!domain.isRegisteredOperation(opId))
                {
                    String defOpId = toDefaultOpId(domain, opId);
                    domain.queryRightOpIdsWithDefaultLeft(set, BOProcess.this, defOpId, RelationOp.orderBefore,
                        RelationOp.runBefore);
                    domain.queryLeftOpIdsWithDefaultRight(set, BOProcess.this, defOpId, RelationOp.orderAfter,
                        RelationOp.runAfter);
                }
                // A default id found among the befores brings in every requested op mapped to it,
                // so with d -> [x, y] a dependency on d also becomes one on x and y.
                for (String defOpId : Sets.intersection(defOpAss.keySet(), set))
                {
                    set.addAll(defOpAss.get(defOpId));
                }
                return set;
            }

        };
        try
        {
            return sorter.sort(ops);
        }
        catch (DependencySorter.LoopException e)
        {
            // Wraps the sorter's loop with this process and domain for reporting.
            throw new LoopException(this, domain, e);
        }
    }

    private void addOperationsToUpdate(Collection<String> operationIds)
    {
        // Only marks and queues, so it can be called while an operation is running.
        needUpdate = true;
        operationsToUpdate.addAll(operationIds);
    }

    private void publishAfterError()
    {
        eventPublisher.publishEvent(new AfterBOPropcessEvent(this, EventStatus.FAIL));
    }

    private void recursiveAddRequiredOps(Domain domain, Collection<String> ops, Set<String> result)
    {
        // Ops are added to result before recursing, so the removeAll below ends cycles; a
        // runBefore b plus b runBefore a stops once both are in.
        result.addAll(ops);
        Set<String> set = new HashSet<String>();
        for (String opId : ops)
        {
            set.clear();
            // Only run relations pull in operations; order relations just affect sorting.
            domain.queryRightOpIds(set, this, opId, RelationOp.runBefore, RelationOp.runAfter);
            if (!domain.isRegisteredOperation(opId))
            {
                String defOpId = toDefaultOpId(domain, opId);
                // Relations declared for the default op id also pull in requirements for an
                // unregistered op.
                domain.queryRightOpIdsWithDefaultLeft(set, this, defOpId, RelationOp.runBefore, RelationOp.runAfter);
            }
            set.removeAll(result);
            if (!set.isEmpty())
            {
                recursiveAddRequiredOps(domain, set, result);
            }
        }
    }

    private String toDefaultOpId(Domain domain, String opId)
    {
        // A null default id is not cached and is asked of the registry again next time.
        String defaultOpId = operationToDefault.get(opId);
        if (defaultOpId == null)
        {
            defaultOpId = bopRegistry.toDefaultOpId(domain, opId);
            operationToDefault.put(opId, defaultOpId);
        }
        return defaultOpId;
    }

    private void updateProcess(Collection<String> operationIds)
        throws LoopException
    {
        Stopwatch sw = Stopwatch.createStarted();
        operationToDefault = Maps.newHashMap();
        Domain domain = bopRegistry.getDomain(defaultDomainId);
        // The old route goes first, in its order, then the new ids; the LinkedHashSet drops
        // duplicates.
        Set<String> newSet = new LinkedHashSet<String>(route);
        newSet.addAll(operationIds);
        LinkedHashSet<String> required = new LinkedHashSet<String>();
        recursiveAddRequiredOps(domain, newSet, required);
        List<String> newRoute = sortOps(domain, required);
        // Executed entries must keep their place: route [a,b,c] with nextOp 2 and a new x sorted
        // between a and b gives [a,x,b,c], which fails at index 1. Since newRoute contains the
        // whole old route, it is never shorter than nextOp.
        for (int i = 0; i < nextOp; ++i)
        {
            if (!ObjectUtils.equals(route.get(i), newRoute.get(i)))
                throw new LoopException("new route " + newRoute + " has inconsistent order (old: " + route + ")", this,
                    null);
        }
        for (String newOpId : newRoute)
        {
            // Only ids without a resolved operation are looked up, in defaultDomainId.
            if (!operations.containsKey(newOpId))
            {
                IAtomOperation<? extends IBOContext> op = bopRegistry.getOperation(defaultDomainId, newOpId);
                operations.put(newOpId, op);
            }
        }
        // Replaced only after the prefix check, so a LoopException leaves route and operations as
        // they were.
        route = newRoute;
        sw.stop();
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Update Process " + sw.elapsed(TimeUnit.NANOSECONDS) + "ns");
        }
    }

}
