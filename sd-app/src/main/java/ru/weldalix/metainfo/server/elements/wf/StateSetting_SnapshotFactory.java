/*
 * Fills the client snapshot of an attribute's setting within a state. View and edit flags, code,
 * declaring metaclass, pre-fill and post-fill values, the state code and title are copied from
 * getters straight into the __init__ setters, with nothing passed through SnapshotService.
 * instance() returns the empty object that init fills.
 */
package ru.weldalix.metainfo.server.elements.wf;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotFactory;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.metainfo.shared.elements.wf.StateSetting;
import ru.weldalix.metainfo.shared.elements.wf.StateSetting_SnapshotObject;

/**
 * Фабрика среза настройки атрибута в статусе для передачи на клиент
 */
@Component
public class StateSetting_SnapshotFactory implements SnapshotFactory<StateSetting, StateSetting_SnapshotObject>
{
    @Inject
    SnapshotService snapshotService;

    @Override
    public void init(StateSetting from, StateSetting_SnapshotObject to, SnapshotContext context)
    {
        to.__init__canEdit(from.isCanEdit());
        to.__init__canView(from.isCanView());
        to.__init__code(from.getCode());
        to.__init__declaredMetaClass(from.getDeclaredMetaClass());
        to.__init__postFill(from.getPostFill());
        to.__init__preFill(from.getPreFill());
        // The setting refers to its state only by code here, not through a nested State snapshot.
        to.__init__stateCode(from.getStateCode());
        to.__init__title(from.getTitle());
    }

    @Override
    public StateSetting_SnapshotObject instance()
    {
        return new StateSetting_SnapshotObject();
    }
}
