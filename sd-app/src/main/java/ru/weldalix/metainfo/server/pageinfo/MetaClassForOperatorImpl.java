/*
 * Invocation handler for proxies that show a MetaClassImpl with some of its data hidden. The
 * attribute getters return null and the relation and property-name getters return an empty set.
 * getTarget returns the wrapped object itself, and getAttributesWithoutParentAttr is called on it
 * directly. Every other call is forwarded by reflection. Methods are matched by name only, so all
 * overloads of a name are treated alike.
 */
package ru.weldalix.metainfo.server.pageinfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Collections;

import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;

public class MetaClassForOperatorImpl implements InvocationHandler
{
    private MetaClassImpl mc;

    public MetaClassForOperatorImpl(MetaClassImpl mc)
    {
        this.mc = mc;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        try
        {
            if (methodHasName(method, "getAttributes")
                    || methodHasName(method, "getAttributeCodes")
                    || methodHasName(method, "getAttributeFqns"))
            {
                // Returns null rather than an empty collection, so callers of these getters must
                // handle null.
                return null;
            }
            else if (methodHasName(method, "getTarget"))
            {
                return mc;
            }
            else if (methodHasName(method, "getIncomingRelations")
                    || methodHasName(method, "getOutgoingRelation")
                    || methodHasName(method, "propertyNames"))
            {
                return Collections.emptySet();
            }
            else if (methodHasName(method, "getAttributesWithoutParentAttr"))
            {
                return mc.getAttributesWithoutParentAttr();
            }
            // Requires that the wrapped object's class has the invoked method. Otherwise
            // reflection throws and the error is rewrapped below.
            return method.invoke(mc, args);
        }
        catch (Exception e)
        {
            // An exception thrown by the target arrives wrapped twice: a RuntimeException around
            // an InvocationTargetException.
            throw new RuntimeException(e);
        }
    }

    private boolean methodHasName(Method method, String name)
    {
        return method.getName().equals(name);
    }
}
