/*
 * Sends a marker check on to the outermost object of nested business-operation contexts. Both
 * overrides unwrap the BopAuthorizationContext and climb its parent contexts to the root, then
 * return that root's object or class fqn. The delegate and every parent must be
 * IHasObjectBOContext, or the casts throw ClassCastException.
 */
package ru.weldalix.core.server.autorize;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.bo.bop.BopAuthorizationContext;
import ru.weldalix.metainfo.shared.ClassFqn;

@Component(RootObjectBOpMarkerVoter.NAME)
public class RootObjectBOpMarkerVoter extends ForwardMarkerVoter
{
    public static final String NAME = "rootObjectBOpMarkerVoter";

    /*
     * @see ru.weldalix.core.server.autorize.ForwardMarkerVoter#getForwardObject(ru.weldalix.core.server.autorize.AuthorizationContext)
     */
    @Override
    protected Object getForwardObject(AuthorizationContext context)
    {
        IHasObjectBOContext<?> bopContext = (IHasObjectBOContext<?>)((BopAuthorizationContext)context).getDelegate();
        // Example: for a chain C→B→A where A has no parent, the loop stops at A and returns A's
        // object.
        while (bopContext.getParentContext() != null)
        {
            bopContext = (IHasObjectBOContext<?>)bopContext.getParentContext();
        }
        return bopContext.getObject();
    }

    /*
     * @see ru.weldalix.core.server.autorize.ForwardMarkerVoter#getForwardClassFqn(ru.weldalix.core.server.autorize.AuthorizationContext)
     */
    @Override
    protected ClassFqn getForwardClassFqn(AuthorizationContext context)
    {
        // The same climb as getForwardObject, so the fqn always comes from the same root context
        // as the object.
        IHasObjectBOContext<?> bopContext = (IHasObjectBOContext<?>)((BopAuthorizationContext)context).getDelegate();
        while (bopContext.getParentContext() != null)
        {
            bopContext = (IHasObjectBOContext<?>)bopContext.getParentContext();
        }
        return bopContext.getObjectFqn();
    }
}
