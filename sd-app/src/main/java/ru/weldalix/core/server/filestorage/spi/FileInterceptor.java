/*
 * Authorization interceptor for File objects. It maps generic actions to file permissions and adds
 * the file to the bindings as currentFile. Files whose source starts with tempUuid skip permission
 * checks entirely.
 */
package ru.weldalix.core.server.filestorage.spi;

import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AbstractAuthorizationServiceSourceInterceptor;
import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.shared.utils.CommonUtils;

/**
 * Автопараметры для поддержки прав доступа для файлов.
 */
@Component
public class FileInterceptor extends AbstractAuthorizationServiceSourceInterceptor
{
    /** Соответствие действий разрешениям. */
    private static final Map<String, String> MAPPING = Maps.newHashMap();

    static
    {
        // Viewing actions map to FileView, adding and editing REST attributes both require
        // FileAdd, and deleting requires FileDel.
        MAPPING.put("AddObject", "FileAdd");
        MAPPING.put("DeleteObject", "FileDel");
        MAPPING.put("ViewObjectCard", "FileView");
        MAPPING.put("viewRestAttributes", "FileView");
        MAPPING.put("editRestAttributes", "FileAdd");
    }

    /**
     * @param service поставляется контейнером.
     */
    @Inject
    public FileInterceptor(AuthorizationService service)
    {
        super(service, MAPPING);
    }

    @Override
    public void customizeBindings(Map<String, Object> bindings, AuthorizationContext ctx)
    {
        super.customizeBindings(bindings, ctx);
        bindings.put("currentFile", ctx.getObject());
    }

    @Override
    public Collection<String> intercept(AuthorizationContext ctx, Collection<String> permissions)
    {
        Object file = ctx.getObject();
        CommonUtils.assertObjectNotNull(file);
        // A file with a tempUuid source returns SKIP_PERMISSIONS instead of the computed
        // permissions; every other file goes through the superclass mapping.
        if (((File)file).getSource().startsWith("tempUuid"))
            return AuthorizationService.SKIP_PERMISSIONS;
        return super.intercept(ctx, permissions);
    }

    @Override
    public boolean isPossible(AuthorizationContext ctx)
    {
        // False for a null object and for anything that is not a File.
        return null != ctx.getObject() && ctx.getObject() instanceof File;
    }
}
