/*
 * Fills the client snapshot of a condition checked on entering or leaving a state by copying its
 * code, declaring metaclass, pre flag, properties, script info, title and type; instance() returns
 * the empty object that init fills.
 */
package ru.weldalix.metainfo.server.elements.wf;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotFactory;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.metainfo.shared.elements.wf.Condition;
import ru.weldalix.metainfo.shared.elements.wf.Condition_SnapshotObject;

/**
 * Фабрика среза условия, проверяемого при входе в состояние или выходе из него для передачи на клиент
 */
@Component
public class Condition_SnapshotFactory implements SnapshotFactory<Condition, Condition_SnapshotObject>
{
    @Inject
    SnapshotService snapshotService;

    @Override
    public void init(Condition from, Condition_SnapshotObject to, SnapshotContext context)
    {
        to.__init__code(from.getCode());
        to.__init__declaredMetaClass(from.getDeclaredMetaClass());
        to.__init__pre(from.isPre());
        // A null properties value is passed on as null; any other value is wrapped in a new
        // MapProperties, so the snapshot never gets the source's own properties object.
        to.__init__properties(null == from.getProperties() ? null : new MapProperties(from.getProperties()));
        to.__init__scriptInfo(from.getScriptInfo());
        to.__init__title(from.getTitle());
        to.__init__type(from.getType());
    }

    @Override
    public Condition_SnapshotObject instance()
    {
        return new Condition_SnapshotObject();
    }
}
