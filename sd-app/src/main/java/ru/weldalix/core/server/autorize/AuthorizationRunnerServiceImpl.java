/*
 * Runs code under a substituted authentication or with extra granted permissions, restoring the
 * previous state afterwards. callAs installs a new authentication and pushes the previously active
 * security context onto a per-thread stack; suspendCall pops that top entry to run code under the
 * caller's former context, then restores both the context and the stack entry. Permission variants
 * change the GrantedPermissions held by AuthorizationServiceImpl, either toggling its
 * all-permissions flag or pushing and popping permission sets around the call. The Callable
 * variants rethrow runtime exceptions and wrap checked ones in FxException.
 */
package ru.weldalix.core.server.autorize;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.CoreSecurityUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.sec.server.superuser.SuperUser;

@Component
public class AuthorizationRunnerServiceImpl implements AuthorizationRunnerService
{
    @Inject
    private SpringContext springContext;
    //контекст безопасности для безопасного замещения текущего контекста
    ThreadLocal<Deque<SecurityContext>> runAsStacks = new ThreadLocal<Deque<SecurityContext>>()
    {
        @Override
        protected Deque<SecurityContext> initialValue()
        {
            return new ArrayDeque<>();
        }
    };
    @Inject
    private AuthorizationServiceImpl service;
    @Inject
    private CoreSecurityUtils coreSecurityUtils;

    @Override
    public <V> V callAs(Authentication authentication, Callable<V> callable)
    {
        Deque<SecurityContext> stack = runAsStacks.get();
        // Returns the context that was active before, kept both on the stack and for restoring in
        // finally.
        SecurityContext currentContext = coreSecurityUtils.setAuthentication(authentication);
        try
        {
            // The push is inside try, so the pop in finally always balances it.
            stack.push(currentContext);
            return callable.call();
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(ThreadDeath | OutOfMemoryError e)
        {
            throw e;
        }
        catch(Throwable e)
        {
            throw new FxException(e);
        }
        finally
        {
            stack.pop();
            // Restoring after the pop means the thread leaves with the same context and stack
            // depth it entered with.
            coreSecurityUtils.setSecurityContext(currentContext);
        }
    }

    @Override
    public <V> V callAsSuperUser(String superUser, String credentials, Callable<V> runnable)
    {
        return callAs(createSuperUserAuthToken(superUser), runnable);
    }

    @Override
    public <T> T callWithAllPermission(Callable<T> callable)
    {
        // The old flag is restored rather than reset to false, so a nested call cannot end an
        // outer all-permissions grant early.
        boolean old = grantedPermissions().hasAllPermissions();
        grantedPermissions().setAllPermissions(true);
        try
        {
            return callable.call();
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new FxException(e);
        }
        finally
        {
            grantedPermissions().setAllPermissions(old);
        }
    }

    @Override
    public <T> T callWithGrantedPermission(GrantedPermission gp, Callable<T> callable)
    {
        return callWithGrantedPermissions(Collections.singleton(gp), callable);
    }

    @Override
    public <T> T callWithGrantedPermissions(Iterable<GrantedPermission> gps, final Callable<T> callable)
    {
        // Popped in finally with the same iterable, so the grant is removed even when the callable
        // throws.
        grantedPermissions().pushPermissions(gps);
        try
        {
            return callable.call();
        }
        catch(Exception e)
        {
            // Runtime exceptions are rethrown as they are and checked ones wrapped; Errors are not
            // caught here at all.
            RuntimeException re = e instanceof RuntimeException ? (RuntimeException)e : new FxException(e);
            throw re;
        }
        finally
        {
            grantedPermissions().popPermissions(gps);
        }
    }

    @Override
    public void runAs(Authentication authentication, final Runnable runnable)
    {
        // Delegates to callAs, so it shares the context stack handling.
        callAs(authentication, new Callable<Void>()
        {

            @Override
            public Void call() throws Exception
            {
                runnable.run();
                return null;
            }
        });
    }

    @Override
    public void runAsSuperUser(String superUser, String credentials, Runnable runnable)
    {
        runAs(createSuperUserAuthToken(superUser), runnable);
    }

    @Override
    public void runWithAllPermission(Runnable runnable)
    {
        // Unlike callWithAllPermission, exceptions from the runnable propagate unwrapped.
        boolean old = grantedPermissions().hasAllPermissions();
        grantedPermissions().setAllPermissions(true);
        try
        {
            runnable.run();
        }
        finally
        {
            grantedPermissions().setAllPermissions(old);
        }
    }

    @Override
    public void runWithGrantedPermission(ClassFqn fqn, Collection<String> permissions, Runnable runnable)
    {
        runWithGrantedPermission(new GrantedPermission(fqn).permit(permissions), runnable);
    }

    @Override
    public void runWithGrantedPermission(ClassFqn fqn, Runnable runnable, String... permissions)
    {
        runWithGrantedPermission(fqn, Arrays.asList(permissions), runnable);
    }

    @Override
    public void runWithGrantedPermission(GrantedPermission gp, Runnable runnable)
    {
        runWithGrantedPermissions(Collections.singleton(gp), runnable);
    }

    @Override
    public void runWithGrantedPermissions(Iterable<GrantedPermission> gps, final Runnable runnable)
    {
        grantedPermissions().pushPermissions(gps);
        try
        {
            runnable.run();
        }
        finally
        {
            grantedPermissions().popPermissions(gps);
        }
    }

    @Override
    public <T> T suspendCall(Callable<T> runnable)
    {
        Deque<SecurityContext> stack = runAsStacks.get();
        // With no callAs active on this thread there is nothing to suspend, so the callable runs
        // under the current context.
        if(stack.isEmpty())
        {
            try
            {
                return runnable.call();
            }
            catch(RuntimeException e)
            {
                throw e;
            }
            catch(Exception e)
            {
                throw new FxException(e);
            }
        }
        // E.g. callAs(B) from context O leaves [O] on the stack, a nested callAs(A) makes it
        // [contextB, O]; suspendCall inside pops contextB and runs under B.
        SecurityContext prevContext = stack.pop();
        try
        {
            // Returns the context it replaced, restored in the inner finally before the stack
            // entry is pushed back.
            SecurityContext currentContext = coreSecurityUtils.setSecurityContext(prevContext);
            try
            {
                return runnable.call();
            }
            catch(RuntimeException e)
            {
                throw e;
            }
            catch(Exception e)
            {
                throw new FxException(e);
            }
            finally
            {
                coreSecurityUtils.setSecurityContext(currentContext);
            }
        }
        finally
        {
            // The popped entry goes back on top even on failure, so the enclosing callAs's pop
            // still finds it.
            stack.push(prevContext);
        }
    }

    @Override
    public void suspendRun(final Runnable runnable)
    {
        suspendCall(new Callable<Void>()
        {

            @Override
            public Void call()
            {
                runnable.run();
                return null;
            }

        });
    }

    private UsernamePasswordAuthenticationToken createSuperUserAuthToken(String superUser)
    {
        // The principal gets empty credentials, while the token holds the user name as credentials
        // and SuperUser.ROLES as authorities; the constructor taking authorities marks the token
        // as already authenticated.
        SuperUser principal = new SuperUser(superUser, "");
        UsernamePasswordAuthenticationToken authToken = new UsernamePasswordAuthenticationToken(principal, superUser,
                SuperUser.ROLES);
        authToken.setDetails(springContext.getDetails());
        return authToken;
    }

    private GrantedPermissions grantedPermissions()
    {
        // All permission state lives in AuthorizationServiceImpl; this class only changes it
        // around calls.
        return service.grantedPermissions();
    }
}
