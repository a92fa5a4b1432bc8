/*
 * Decides AddObject on the service-call add form from the type of the chosen client. The handler
 * has no permission source, so the base process skips the generic check and all work runs in
 * doProcess. First the client-type permission is checked and recorded; then AddObject is derived
 * from that result.
 */
package ru.weldalix.metainfo.server.spi.ui;

import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.Map;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.PermissionHolder;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.Form;

/**
 * Обработчик {@link Form} добавления обращения
 */
@Component
public class AddSCFormHandler
    extends AbstractSecurityContentHandler<Form>
{
    /** Типы клиентов, для которых назначены специальные разрешения */
    private final static Map<ClassFqn, String> permissionsByClientType = ImmutableMap.of(
            Constants.Employee.FQN, "AddToEmployee",
            Constants.OU.FQN, "AddToOU",
            Constants.Team.FQN, "AddToTeam");

    @Override
    public boolean isPossible(Content content, UiSecurityContext context)
    {
        return super.isPossible(content, context)
                && "newEntryForm".equals(context.getFormCode())
                && Constants.ServiceCall.FQN.isSomeClass(context.getFqn());
    }

    protected void checkSCPermissions(Form content, UiSecurityContext context)
    {
        ClassFqn clientFqn = getClientFqn(context);
        if (clientFqn == null)
            return;

        // Looks up by the fqn returned by fqnOfClass. A client whose class is not in the map gets
        // no permission checked, and nothing is recorded for it.
        String permission = permissionsByClientType.get(clientFqn.fqnOfClass());
        if (permission != null)
        {
            super.checkPermissions(content, context, Collections.singleton(permission));
        }
    }

    @Override
    protected void doProcess(Form w, UiSecurityContext context)
    {
        super.doProcess(w, context);
        checkSCPermissions(w, context);

        PermissionHolder permissions = context.getPermissions();
        // клиент может быть явно не указан
        boolean value = context.getProperties().hasProperty("client")
                && null == context.getProperties().getProperty("client");

        // AddObject is true when the client key is present with a null value, or when any AddTo
        // permission was recorded as granted. For example, an employee client whose AddToEmployee
        // check passed gives true. This depends on checkSCPermissions having run just above.
        value = value
                || permissions.hasPermission(w, "AddToEmployee")
                || permissions.hasPermission(w, "AddToOU")
                || permissions.hasPermission(w, "AddToTeam");

        context.getPermissions().setPermission(w, "AddObject", value);
    }

    /**
     * Возвращает тип клиента, для которого осуществляется добавление,
     * или null, если клиент не определён
     * 
     * @param context
     * @return
     */
    private ClassFqn getClientFqn(UiSecurityContext context)
    {
        // Assumes a non-null property set. The client may be an identifiable object or a raw UUID
        // string; anything else, including a missing client, yields null.
        Object client = context.getProperties().getProperty("client");
        String uuid = null;

        if (client instanceof IUUIDIdentifiable)
        {
            uuid = ((IUUIDIdentifiable) client).getUUID();
        }
        else if (client instanceof String)
        {
            uuid = (String)client;
        }
        else
        {
            return null;
        }

        return UuidHelper.toClassFqn(uuid);
    }

}
