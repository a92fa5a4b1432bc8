/*
 * Base for authorization interceptors that judge an object through its source object, the one
 * whose UUID the object's getSource returns. Each instance registers itself with the authorization
 * service when constructed, exposes the loaded source to rule scripts as the "subject" binding,
 * swaps the checked metaclass for the source's metaclass, and can rename permissions through an
 * optional mapping. When the context has no object, the source UUID is taken from a "source"
 * property, searched up the chain of parent contexts.
 */
package ru.weldalix.core.server.autorize;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IHasSource;
import ru.weldalix.core.shared.IHasSourceTemporary;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.ClassFqn;

public abstract class AbstractAuthorizationServiceSourceInterceptor implements AuthorizationServiceInterceptor
{
    @Inject
    protected IPrefixObjectLoaderService prefixObjectLoaderService;

    /**
     * Null when built with the one-argument constructor; then intercept returns the permissions
     * unchanged.
     */
    private Map<String, String> permissionMapping;

    protected AbstractAuthorizationServiceSourceInterceptor(AuthorizationService authorizationService)
    {
        // Registration happens in the constructor, so a subclass takes effect as soon as it is
        // instantiated.
        authorizationService.register(this);
    }

    protected AbstractAuthorizationServiceSourceInterceptor(AuthorizationService authorizationService,
            Map<String, String> permissionMapping)
    {
        this(authorizationService);
        this.permissionMapping = permissionMapping;
    }

    @Override
    public void customizeBindings(Map<String, Object> bindings, AuthorizationContext ctx)
    {
        IUUIDIdentifiable source = getSource(ctx);
        bindings.put("subject", source);
    }

    @Override
    public AuthorizationContext intercept(AuthorizationContext ctx)
    {
        // The new context keeps the same object and passes ctx along, but carries the source's
        // metaclass instead of the object's.
        return new SimpleAuthorizationContext(ctx.getObject(), null, getSourceMetaClass(ctx), ctx);
    }

    @Override
    public Collection<String> intercept(AuthorizationContext ctx, Collection<String> permissions)
    {
        if(null == permissionMapping)
        {
            return permissions;
        }
        // Mapped permissions are replaced and the rest kept, order preserved; e.g. the mapping
        // edit to editSource turns [view, edit] into [view, editSource].
        List<String> result = Lists.newArrayListWithCapacity(permissions.size());
        for(String permission : permissions)
        {
            String mapped = permissionMapping.get(permission);
            result.add(null == mapped ? permission : mapped);
        }
        return result;
    }

    private IUUIDIdentifiable getSource(AuthorizationContext ctx)
    {
        // The context object must implement IHasSource, otherwise the cast throws; a null object
        // leads to the property lookup.
        IHasSource obj = (IHasSource) ctx.getObject();
        if(obj == null)
        {
            return getSourceFromProperty(ctx);
        }
        String uuid = obj.getSource();
        // A source UUID starting with the tempUuid prefix is not loaded, and null is returned
        // instead.
        if(uuid.startsWith("tempUuid"))
        {
            return null;
        }
        return prefixObjectLoaderService.get(uuid);
    }

    private IUUIDIdentifiable getSourceFromProperty(AuthorizationContext ctx)
    {
        // Ends the recursion: a null context means no context up the chain had a non-empty source
        // property.
        if(null == ctx)
        {
            return null;
        }
        String sourceUUID = (String) ctx.getProperty("source");
        if(StringUtilities.isEmpty(sourceUUID))
        {
            // A missing or empty property defers to the parent context.
            return getSourceFromProperty(ctx.getParent());
        }
        return prefixObjectLoaderService.get(sourceUUID);
    }

    private ClassFqn getSourceMetaClass(AuthorizationContext ctx)
    {
        Object object = ctx.getObject();
        // Uses the source metaclass carried on the object when present, so the source need not be
        // loaded; otherwise the source is loaded and its metaclass read.
        if(object instanceof IHasSourceTemporary)
        {
            ClassFqn sourceFqn = ((IHasSourceTemporary)object).getSourceFqn();
            if(sourceFqn != null)
            {
                return sourceFqn;
            }
        }
        return ((IHasMetaInfo) getSource(ctx)).getMetaClass();
    }
}
