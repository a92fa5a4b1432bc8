/*
 * Fills the client snapshot of a transition between two states by copying its begin and end
 * states, declaring metaclass, enabled flag and title; instance() supplies the empty object that
 * init fills.
 */
package ru.weldalix.metainfo.server.elements.wf;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotFactory;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfo.shared.elements.wf.Transition_SnapshotObject;

/**
 * Фабрика среза перехода между статусами для передачи на клиент
 */
@Component
public class Transition_SnapshotFactory implements SnapshotFactory<Transition, Transition_SnapshotObject>
{
    @Inject
    SnapshotService snapshotService;

    @Override
    public void init(Transition from, Transition_SnapshotObject to, SnapshotContext context)
    {
        // Begin and end states are passed exactly as the getters return them, with no call to
        // SnapshotService.
        to.__init__beginState(from.getBeginState());
        to.__init__declaredMetaClass(from.getDeclaredMetaClass());
        to.__init__enabled(from.isEnabled());
        to.__init__endState(from.getEndState());
        to.__init__title(from.getTitle());
    }

    @Override
    public Transition_SnapshotObject instance()
    {
        return new Transition_SnapshotObject();
    }
}
