/*
 * For each source UUID in the action, works out whether a private comment may be added and whether
 * a comment may be copied to slaves, and reads the default of the comment class's "private"
 * attribute. The two nested function components each load the object for a UUID, derive its class
 * FQN through the metainfo service and ask the authorization service about one permission code.
 * The handler applies each function to the UUID list through CollectionUtils.convertToMap, with
 * the UUID itself as the key. The work runs inside a read transaction.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.base.Function;
import com.google.common.base.Functions;

import java.util.HashMap;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.autorize.SimpleAuthorizationContext;
import ru.weldalix.core.server.common.DefaultValueHelper;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dispatch.GetAddPrivateAndCopyCommentPermissionAction;
import ru.weldalix.core.shared.dispatch.GetAddPrivateAndCopyCommentPermissionResult;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component
public class GetAddPrivateAndCopyCommentPermissionActionHandler
        extends TransactionalReadActionHandler<GetAddPrivateAndCopyCommentPermissionAction, GetAddPrivateAndCopyCommentPermissionResult>
{
    @Inject
    PrivateAddCommentUuidToPermissionFunction uuidToPermissionFunction;

    @Inject
    CopyCommentUuidToPermissionFunction copyCommentUuidToPermissionFunction;

    @Inject
    MetainfoService metainfoService;

    @Inject
    DefaultValueHelper defaultValueHelper;

    @Override
    public GetAddPrivateAndCopyCommentPermissionResult executeInTransaction(GetAddPrivateAndCopyCommentPermissionAction action,
            ExecutionContext context) throws DispatchException
    {
        // Each UUID is both the key and the function's input, so this pass and the next one each
        // load every source object once.
        HashMap<String, Boolean> sourceUuidsPermissions = CollectionUtils.convertToMap(action.getSourceUUIDs(), Functions.<String> identity(),
                uuidToPermissionFunction);

        HashMap<String, Boolean> sourceUuidsCopyPermissions = CollectionUtils.convertToMap(action.getSourceUUIDs(), Functions.<String> identity(),
                copyCommentUuidToPermissionFunction);

        Attribute priveteAttr = metainfoService.getMetaClass(Constants.Comment.FQN).getAttribute("private");
        // The cast requires the attribute's default to be a Boolean or null; any other type fails
        // here with a ClassCastException.
        Boolean defaultValue = (Boolean)defaultValueHelper.getDefaultValue(priveteAttr, null);

        // An attribute with no default counts as non-private, so the client's private flag starts
        // unchecked.
        boolean defaultPrivateValue = null == defaultValue ? false : defaultValue.booleanValue();

        return new GetAddPrivateAndCopyCommentPermissionResult(sourceUuidsPermissions, sourceUuidsCopyPermissions, defaultPrivateValue);
    }

    /**
     * Maps one source UUID to whether the "copyCommentToSlaves" permission holds in the
     * authorization context built from the loaded object and its class FQN.
     */
    @Component
    public static class CopyCommentUuidToPermissionFunction implements Function<String, Boolean>
    {
        @Inject
        AuthorizationService authorizationService;

        @Inject
        MetainfoService metainfoService;

        @Inject
        IPrefixObjectLoaderService objectLoaderService;

        @Override
        public Boolean apply(@Nonnull String sourceUUID)
        {
            IUUIDIdentifiable source = objectLoaderService.get(sourceUUID);

            return authorizationService.hasPermission(new SimpleAuthorizationContext(source, metainfoService.getClassFqn(source)),
                    "copyCommentToSlaves");
        }
    }

    /**
     * Same lookup as the copy function, but checks the "PrivateCommentAdd" permission code.
     */
    @Component
    public static class PrivateAddCommentUuidToPermissionFunction implements Function<String, Boolean>
    {
        @Inject
        AuthorizationService authorizationService;

        @Inject
        MetainfoService metainfoService;

        @Inject
        IPrefixObjectLoaderService objectLoaderService;

        @Override
        public Boolean apply(@Nonnull String sourceUUID)
        {
            IUUIDIdentifiable source = objectLoaderService.get(sourceUUID);

            return authorizationService.hasPermission(new SimpleAuthorizationContext(source, metainfoService.getClassFqn(source)),
                    "PrivateCommentAdd");
        }
    }
}
