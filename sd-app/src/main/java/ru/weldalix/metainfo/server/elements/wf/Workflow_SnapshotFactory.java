/*
 * Fills the client snapshot of a workflow. The original and end states go one by one through
 * SnapshotService.prepare, and all states and transitions go through processCollection. Each of
 * these calls passes the State or Transition class and the same context. Only the inherit flag is
 * copied directly from its getter.
 */
package ru.weldalix.metainfo.server.elements.wf;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotFactory;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;
import ru.weldalix.metainfo.shared.elements.wf.Workflow_SnapshotObject;

/**
 * Фабрика среза жизненного цикла для передачи на клиент
 */
@Component
public class Workflow_SnapshotFactory implements SnapshotFactory<Workflow, Workflow_SnapshotObject>
{
    @Inject
    SnapshotService snapshotService;

    @Override
    public void init(Workflow from, Workflow_SnapshotObject to, SnapshotContext context)
    {
        // The end and original states are prepared separately from the states collection further
        // down, and all four service calls in this method share the one context.
        to.__init__endState(snapshotService.prepare(from.getEndState(), State.class, context));
        to.__init__inherit(from.isInherit());
        to.__init__originalState(snapshotService.prepare(from.getOriginalState(), State.class, context));
        to.__init__states(snapshotService.processCollection(from.getStates(), State.class, context));
        to.__init__transitions(snapshotService.processCollection(from.getTransitions(), Transition.class, context));
    }

    @Override
    public Workflow_SnapshotObject instance()
    {
        return new Workflow_SnapshotObject();
    }
}
