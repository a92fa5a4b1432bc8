/*
 * Builds a user group snapshot from the group's code and title only. instance() gives a new empty
 * object for init to fill, and init does not use the injected snapshot service.
 */
package ru.weldalix.metainfo.server.elements.sec;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotFactory;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.metainfo.shared.elements.sec.Group;
import ru.weldalix.metainfo.shared.elements.sec.Group_SnapshotObject;

/**
 * Фабрика среза группы пользователей для передачи на клиент
 */
@Component
public class Group_SnapshotFactory implements SnapshotFactory<Group, Group_SnapshotObject>
{
    @Inject
    SnapshotService snapshotService;

    @Override
    public void init(Group from, Group_SnapshotObject to, SnapshotContext context)
    {
        // No nested elements are copied, so building a group snapshot never calls the snapshot
        // service.
        to.__init__code(from.getCode());
        to.__init__title(from.getTitle());
    }

    @Override
    public Group_SnapshotObject instance()
    {
        return new Group_SnapshotObject();
    }
}
