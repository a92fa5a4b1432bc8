/*
 * Fills the client snapshot of a workflow state. Plain values such as code, color, description,
 * flags, metaclasses, responsible and title are copied from the getters. Actions, conditions and
 * state settings are converted through SnapshotService.processCollection with the shared context.
 * Actions and conditions are read twice, once through the getDeclared getters and once through the
 * plain getters, and each read is split into a pre group and a post group.
 */
package ru.weldalix.metainfo.server.elements.wf;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotFactory;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.metainfo.shared.elements.wf.Action;
import ru.weldalix.metainfo.shared.elements.wf.Condition;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.StateSetting;
import ru.weldalix.metainfo.shared.elements.wf.State_SnapshotObject;

/**
 * Фабрика среза статуса для передачи на клиент
 */
@Component
public class State_SnapshotFactory implements SnapshotFactory<State, State_SnapshotObject>
{
    @Inject
    SnapshotService snapshotService;

    @Override
    public void init(State from, State_SnapshotObject to, SnapshotContext context)
    {
        to.__init__code(from.getCode());
        to.__init__color(from.getColor());
        to.__init__declaredMetaClass(from.getDeclaredMetaClass());
        // The boolean argument picks the group: false fills the post fields and true fills the pre
        // fields, here and in every paired call below, so swapping a value would exchange the pre
        // and post lists in the snapshot.
        to.__init__declaredPostActions(snapshotService.processCollection(from.getDeclaredActions(false), Action.class, context));
        to.__init__declaredPostConditions(snapshotService.processCollection(from.getDeclaredConditions(false), Condition.class, context));
        to.__init__declaredPreActions(snapshotService.processCollection(from.getDeclaredActions(true), Action.class, context));
        to.__init__declaredPreConditions(snapshotService.processCollection(from.getDeclaredConditions(true), Condition.class, context));
        to.__init__description(from.getDescription());
        to.__init__enabled(from.isEnabled());
        to.__init__hardcoded(from.isHardcoded());
        to.__init__inherits(from.isInherits());
        to.__init__metaClass(from.getMetaClass());
        to.__init__postActions(snapshotService.processCollection(from.getActions(false), Action.class, context));
        // The action orders come straight from getActionsOrder with the same false/true split;
        // unlike the action collections beside them, they are not passed through the service.
        to.__init__postActionsOrder(from.getActionsOrder(false));
        to.__init__postConditions(snapshotService.processCollection(from.getConditions(false), Condition.class, context));
        to.__init__preActions(snapshotService.processCollection(from.getActions(true), Action.class, context));
        to.__init__preActionsOrder(from.getActionsOrder(true));
        to.__init__preConditions(snapshotService.processCollection(from.getConditions(true), Condition.class, context));
        to.__init__responsible(from.getResponsible());
        to.__init__responsibleType(from.getResponsibleType());
        // State settings are converted as StateSetting elements, so each one is handled by the
        // snapshot service with the same context as the actions and conditions.
        to.__init__stateSettings(snapshotService.processCollection(from.getStateSettings(), StateSetting.class, context));
        to.__init__title(from.getTitle());
    }

    @Override
    public State_SnapshotObject instance()
    {
        return new State_SnapshotObject();
    }
}
