/*
 * Replaces the declared permissions and scripts of one class's security domain from an admin
 * request, then walks down the class tree. For each child, declared cells that now match the
 * parent's value and script are removed, and a child that lost any cell is rewritten through the
 * same updateDomain, which recurses further. The request is kept in a thread-local during the
 * update so that only the requested class gets a metaclass log entry. The response is a snapshot
 * of the requested domain after all changes.
 */
package ru.weldalix.metainfo.server.spi.dispatch.sec;

import com.google.common.base.Predicate;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.sec.AccessMatrixImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.ProfileImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityDomainResponse;
import ru.weldalix.metainfo.shared.dispatch2.UpdateAccessMatrixAction;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;

@Component
public class UpdateAccessMatrixActionHandler extends
        TransactionalActionHandler<UpdateAccessMatrixAction, GetSecurityDomainResponse>
{
    /**
     * Keeps script entries whose script is not empty.
     */
    private static final class EmptyScriptsFilter implements Predicate<Map.Entry<AccessMatrix.Key, Script>>
    {
        @Override
        public boolean apply(Map.Entry<AccessMatrix.Key, Script> input)
        {
            return !Script.isEmpty(input.getValue());
        }
    }

    /**
     * Keeps script entries whose column matches a profile of the matrix, found by a linear scan of
     * the profiles for each entry.
     */
    private static final class MissingProfileFilter implements Predicate<Map.Entry<AccessMatrix.Key, Script>>
    {
        private AccessMatrixImpl matrix;

        public MissingProfileFilter(AccessMatrixImpl matrix)
        {
            this.matrix = matrix;
        }

        @Override
        public boolean apply(Map.Entry<AccessMatrix.Key, Script> input)
        {
            String profileCode = input.getKey().columnCode;
            for(ProfileImpl profile : matrix.getProfiles())
            {
                if(profileCode.equals(profile.getCode()))
                {
                    return true;
                }
            }
            return false;
        }
    }

    @Inject
    private SecurityServiceBean securityService;
    @Inject
    private MetainfoServicePersister persister;
    @Inject
    private SnapshotService snapshotService;
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private MetaClassLogService log;
    @Inject
    private MetainfoService metainfo;
    @Inject
    private ScriptInfoCacheService cacheService;

    /**
     * Holds the request while updateDomain runs on this thread; updateDomain reads it to decide
     * whether to log.
     */
    private ThreadLocal<UpdateAccessMatrixAction> action = new ThreadLocal<>();

    public UpdateAccessMatrixActionHandler()
    {
        super(UpdateAccessMatrixAction.class);
    }

    @Override
    public GetSecurityDomainResponse executeInTransaction(UpdateAccessMatrixAction action,
            ExecutionContext context) throws DispatchException
    {
        // Rejects non-admin callers before anything is changed.
        AdminChecker.check();
        this.action.set(action);
        try
        {
            updateDomain(action.getClassFqn(), action.getValues(), action.getScripts());
        }
        finally
        {
            // Cleared in finally so a failed update leaves no request behind on this thread.
            this.action.set(null);
        }
        // Read again after the update so the snapshot reflects the changes.
        final SecDomainImpl domain = securityService.getDomain(action.getClassFqn());
        return new GetSecurityDomainResponse(snapshotService.prepare(domain, SecDomain.class));
    }

    private void updateDescendant(SecDomainImpl parentDomain, ClassFqn fqn)
    {
        SecDomainImpl domain = securityService.getDomain(fqn);
        boolean changed = false;
        AccessMatrixImpl parentAm = parentDomain.getAccessMatrix();
        AccessMatrixImpl am = domain.getAccessMatrix();
        // Working copies of the child's declared cells; removals happen here and reach the matrix
        // only through updateDomain.
        HashMap<AccessMatrix.Key, Boolean> values = new HashMap<>(am.getDeclaredData());
        HashMap<AccessMatrix.Key, Script> scripts = new HashMap<>(am.getDeclaredScripts());
        // A key may be declared as a value, a script or both, so the union covers every declared
        // cell.
        Set<AccessMatrix.Key> keys = new HashSet<>(Sets.union(values.keySet(), scripts.keySet()));
        for(AccessMatrix.Key key : keys)
        {
            Boolean value = am.get(key);
            Boolean parentValue = parentAm.get(key);

            String script = am.getScriptBody(key);
            String parentScript = parentAm.getScriptBody(key);

            // A cell whose value and script both equal the parent's is dropped; e.g. a child value
            // true with no script under a parent value true with no script is removed.
            if(ObjectUtils.equals(value, parentValue) && ObjectUtils.equals(script, parentScript))
            {
                changed = true;
                values.remove(key);
                scripts.remove(key);
            }
        }
        // Only a child that lost a cell is rewritten, and only then are its own children visited,
        // through updateDomain.
        if(changed)
        {
            updateDomain(fqn, values, scripts);
        }
    }

    private void updateDescendants(ClassFqn fqn)
    {
        MetaClass metaClass = metainfo.getMetaClass(fqn);
        SecDomainImpl domain = securityService.getDomain(fqn);
        for(ClassFqn descendant : metaClass.getChildren())
        {
            updateDescendant(domain, descendant);
        }
    }

    /**
     * A null map leaves that part of the matrix as it is; any non-null map leads to a save, a log
     * entry for the requested class and a pass over the children.
     */
    private void updateDomain(ClassFqn fqn, HashMap<AccessMatrix.Key, Boolean> values,
            HashMap<AccessMatrix.Key, Script> scripts)
    {
        SecDomainImpl domain = securityService.getDomain(fqn);
        AccessMatrixImpl matrix = domain.getAccessMatrix();
        boolean changed = false;
        if(scripts != null)
        {
            Map<AccessMatrix.Key, Script> newScripts = scripts;
            Map<AccessMatrix.Key, Script> oldScripts = matrix.getDeclaredScripts();
            // Change detection ignores empty scripts, and new scripts whose profile is not in the
            // matrix.
            oldScripts = Maps.filterEntries(oldScripts, new EmptyScriptsFilter());
            newScripts = Maps.filterEntries(newScripts, new EmptyScriptsFilter());
            newScripts = Maps.filterEntries(newScripts, new MissingProfileFilter(matrix));

            Set<AccessMatrix.Key> newKeys = newScripts.keySet();
            Set<AccessMatrix.Key> oldKeys = oldScripts.keySet();
            // For example, old keys {k1, k2} and new keys {k2, k3} give deleted {k1}, new {k3} and
            // updated {k2}; the filtered maps are live views, so these sets are copied before the
            // matrix is cleared.
            HashSet<AccessMatrix.Key> deletedKeys = new HashSet<>(oldKeys);
            deletedKeys.removeAll(newKeys);
            HashSet<AccessMatrix.Key> completelyNewKeys = new HashSet<>(newKeys);
            completelyNewKeys.removeAll(oldKeys);
            HashSet<AccessMatrix.Key> updatedKeys = new HashSet<>(oldKeys);
            updatedKeys.retainAll(newKeys);

            // The matrix receives the map as passed, unfiltered; only the script info cache uses
            // the filtered key sets.
            matrix.clearScripts();
            matrix.putScripts(scripts);
            cacheService.removeAccessMatrixKeyInfo(matrix, deletedKeys);
            cacheService.addAccessMatrixKeyInfo(domain, matrix, completelyNewKeys);
            cacheService.editAccessMatrixKeyInfo(domain, matrix, updatedKeys);

            changed = true;
        }
        if(values != null)
        {
            matrix.clearPermission();
            matrix.putPermissions(values);
            changed = true;
        }
        if(changed)
        {
            metainfoModification.modify();
            persister.persist(domain);
            // Descendant domains changed by the cascade are persisted but not logged.
            if(ObjectUtils.equals(action.get().getClassFqn(), fqn))
            {
                log.updateAccessMatrix(metainfo.getMetaClass(fqn));
            }

            // Runs after this domain's matrix is updated, so children are compared with the new
            // values.
            updateDescendants(fqn);
        }
    }
}
