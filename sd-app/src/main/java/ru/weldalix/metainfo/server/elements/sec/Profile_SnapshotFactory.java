/*
 * Builds a security profile snapshot that carries both the codes of its groups and roles and the
 * prepared groups and roles themselves. The two collections go through processCollection with the
 * caller's context, under Group.class and Role.class. The code lists and other values are passed
 * as the getters return them.
 */
package ru.weldalix.metainfo.server.elements.sec;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotFactory;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfo.shared.elements.sec.Profile_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.sec.Role;

/**
 * Фабрика среза профиля безопасности для передачи на клиент
 */
@Component
public class Profile_SnapshotFactory implements SnapshotFactory<Profile, Profile_SnapshotObject>
{
    @Inject
    SnapshotService snapshotService;

    @Override
    public void init(Profile from, Profile_SnapshotObject to, SnapshotContext context)
    {
        to.__init__code(from.getCode());
        to.__init__forLicensedUsers(from.isForLicensedUsers());
        // The explicit <Group> and, below, <Role> witnesses fix the element type of the generic
        // getters to match the class passed to processCollection.
        to.__init__groups(snapshotService.processCollection(from.<Group> getGroups(), Group.class, context));
        to.__init__groupsCodes(from.getGroupsCodes());
        to.__init__roles(snapshotService.processCollection(from.<Role> getRoles(), Role.class, context));
        to.__init__rolesCodes(from.getRolesCodes());
        to.__init__title(from.getTitle());
    }

    @Override
    public Profile_SnapshotObject instance()
    {
        return new Profile_SnapshotObject();
    }
}
