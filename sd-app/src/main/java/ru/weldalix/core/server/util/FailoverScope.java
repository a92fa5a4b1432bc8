/*
 * A Spring Scope that forwards every call to a main scope and, when that call throws any
 * exception, repeats it on a fallback scope. Both scopes are looked up by name from the
 * application bean factory on the first call and cached in fields. The names default to request
 * and application. Changing them through the setters only has an effect before that first lookup.
 */
package ru.weldalix.core.server.util;

import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.beans.factory.config.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;

/**
 * Scope that delegates to the main (request) scope and falls back to the
 * fail (application) scope if the main scope is unavailable.
 */
@Component
public class FailoverScope implements Scope {

    public final static String FAILOVER = "failover";

    /**
     * Filled lazily by ensureInited and null until the first scope call.
     */
    Scope mainScope;
    Scope failScope;
    String mainScopeName = "request";
    String failScopeName = "application";

    @Override
    public Object get(String name, ObjectFactory<?> objectFactory) {
        ensureInited();
        try {
            // Any exception here, for example from a request scope with no request bound to the
            // current thread, sends the same call to the fail scope.
            return mainScope.get(name, objectFactory);
        } catch (Exception e) {
            return failScope.get(name, objectFactory);
        }
    }

    @Override
    public String getConversationId() {
        ensureInited();
        try {
            return mainScope.getConversationId();
        } catch (Exception e) {
            return failScope.getConversationId();
        }
    }

    public String getFailScopeName() {
        return failScopeName;
    }

    public String getMainScopeName() {
        return mainScopeName;
    }

    @Override
    public void registerDestructionCallback(String name, Runnable callback) {
        ensureInited();
        try {
            mainScope.registerDestructionCallback(name, callback);
        } catch (Exception e) {
            failScope.registerDestructionCallback(name, callback);
        }
    }

    @Override
    public Object remove(String name) {
        ensureInited();
        try {
            return mainScope.remove(name);
        } catch (Exception e) {
            return failScope.remove(name);
        }
    }

    @Override
    public Object resolveContextualObject(String key) {
        ensureInited();
        try {
            return mainScope.resolveContextualObject(key);
        } catch (Exception e) {
            return failScope.resolveContextualObject(key);
        }
    }

    public void setFailScopeName(String failScopeName) {
        this.failScopeName = failScopeName;
    }

    public void setMainScopeName(String mainScopeName) {
        this.mainScopeName = mainScopeName;
    }

    void ensureInited() {
        // Returns as soon as either scope is set, so the lookup runs once and later name changes
        // are ignored.
        if (mainScope!=null || failScope!=null) {
            return;
        }
        // Both scopes come from the bean factory of the static SpringContext instance, so that
        // context must be available before the first scope call.
        final SpringContext ctx = SpringContext.getInstance();
        mainScope = ((ConfigurableBeanFactory) ctx.getBeanFactory()).getRegisteredScope(mainScopeName);
        failScope = ((ConfigurableBeanFactory) ctx.getBeanFactory()).getRegisteredScope(failScopeName);
    }
}
