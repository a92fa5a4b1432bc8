/*
 * Builds a marker group snapshot that holds its code, order and title, each passed as its getter
 * returns it. init prepares nothing nested, so it does not use the injected snapshot service.
 */
package ru.weldalix.metainfo.server.elements.sec;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotFactory;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.metainfo.shared.elements.sec.MarkerGroup;
import ru.weldalix.metainfo.shared.elements.sec.MarkerGroup_SnapshotObject;

/**
 * Фабрика среза группы маркеров доступа для передачи на клиент
 */
@Component
public class MarkerGroup_SnapshotFactory implements SnapshotFactory<MarkerGroup, MarkerGroup_SnapshotObject>
{
    @Inject
    SnapshotService snapshotService;

    @Override
    public void init(MarkerGroup from, MarkerGroup_SnapshotObject to, SnapshotContext context)
    {
        to.__init__code(from.getCode());
        // The order value is passed as it is; no default or normalisation is applied here.
        to.__init__order(from.getOrder());
        to.__init__title(from.getTitle());
    }

    @Override
    public MarkerGroup_SnapshotObject instance()
    {
        return new MarkerGroup_SnapshotObject();
    }
}
