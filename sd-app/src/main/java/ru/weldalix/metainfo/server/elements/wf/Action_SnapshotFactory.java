/*
 * Fills the client snapshot of an action on entering or leaving a state by copying its code,
 * declaring metaclass, pre flag, properties, script info, title and type from the server object;
 * instance() gives the empty object that init fills.
 */
package ru.weldalix.metainfo.server.elements.wf;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotFactory;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.metainfo.shared.elements.wf.Action;
import ru.weldalix.metainfo.shared.elements.wf.Action_SnapshotObject;

/**
 * Фабрика среза действия при входе в состояние или выходе из него для передачи на клиент
 */
@Component
public class Action_SnapshotFactory implements SnapshotFactory<Action, Action_SnapshotObject>
{
    @Inject
    SnapshotService snapshotService;

    @Override
    public void init(Action from, Action_SnapshotObject to, SnapshotContext context)
    {
        to.__init__code(from.getCode());
        to.__init__declaredMetaClass(from.getDeclaredMetaClass());
        to.__init__pre(from.isPre());
        // A null properties value stays null; otherwise the snapshot receives a new MapProperties
        // built from the source properties, so the snapshot never holds the source's own
        // properties object.
        to.__init__properties(null == from.getProperties() ? null : new MapProperties(from.getProperties()));
        to.__init__scriptInfo(from.getScriptInfo());
        to.__init__title(from.getTitle());
        to.__init__type(from.getType());
    }

    @Override
    public Action_SnapshotObject instance()
    {
        return new Action_SnapshotObject();
    }
}
