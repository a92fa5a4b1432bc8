/*
 * Copies a user role's values into its snapshot as the getters return them. The two property maps
 * are the exception: they are wrapped anew. Nothing here goes through the snapshot service.
 */
package ru.weldalix.metainfo.server.elements.sec;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotFactory;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfo.shared.elements.sec.Role_SnapshotObject;

/**
 * Фабрика среза роли пользователя для передачи на клиент
 */
@Component
public class Role_SnapshotFactory implements SnapshotFactory<Role, Role_SnapshotObject>
{
    @Inject
    SnapshotService snapshotService;

    @Override
    public void init(Role from, Role_SnapshotObject to, SnapshotContext context)
    {
        // The access, list filter and owners script infos are passed as they are. hasListFilter is
        // copied on its own and is not derived from listFilterScriptInfo.
        to.__init__accessScriptInfo(from.getAccessScriptInfo());
        to.__init__code(from.getCode());
        to.__init__domainCode(from.getDomainCode());
        to.__init__hasListFilter(from.isHasListFilter());
        to.__init__listFilterScriptInfo(from.getListFilterScriptInfo());
        to.__init__ownersScriptInfo(from.getOwnersScriptInfo());
        // A properties map that is present is wrapped in a new MapProperties. A null map stays
        // null, so the snapshot holds no map rather than an empty one.
        to.__init__properties(null == from.getProperties() ? null : new MapProperties(from.getProperties()));
        to.__init__title(from.getTitle());
        // Transient properties get the same null check and wrapping, separately from the
        // persistent properties above.
        to.__init__transientProperties(null == from.getTransientProperties() ? null : new MapProperties(
                from.getTransientProperties()));
        to.__init__type(from.getType());
        to.__init__unlicensedAllowed(from.isUnlicensedAllowed());
    }

    @Override
    public Role_SnapshotObject instance()
    {
        return new Role_SnapshotObject();
    }
}
