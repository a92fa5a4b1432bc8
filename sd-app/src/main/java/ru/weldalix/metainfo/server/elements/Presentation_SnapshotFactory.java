/*
 * Fills a presentation snapshot by copying whatever setAll takes from the source, then setting the
 * code explicitly. init does not use the injected snapshot service.
 */
package ru.weldalix.metainfo.server.elements;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotFactory;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.metainfo.shared.elements.Presentation;
import ru.weldalix.metainfo.shared.elements.Presentation_SnapshotObject;

/**
 * Фабрика среза представления атрибута для передачи на клиент
 */
@Component
public class Presentation_SnapshotFactory implements SnapshotFactory<Presentation, Presentation_SnapshotObject>
{
    @Inject
    SnapshotService snapshotService;

    @Override
    public void init(Presentation from, Presentation_SnapshotObject to, SnapshotContext context)
    {
        // setAll runs before the code setter, so the code written on the next line is the value
        // that remains.
        to.setAll(from);
        to.__init__code(from.getCode());
    }

    @Override
    public Presentation_SnapshotObject instance()
    {
        return new Presentation_SnapshotObject();
    }
}
