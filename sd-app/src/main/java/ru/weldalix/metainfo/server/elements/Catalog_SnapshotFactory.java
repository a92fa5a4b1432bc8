package ru.weldalix.metainfo.server.elements;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotFactory;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.Catalog_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Фабрика среза справочника для передачи на клиент
 */
@Component
public class Catalog_SnapshotFactory implements SnapshotFactory<Catalog, Catalog_SnapshotObject>
{
    @Inject
    SnapshotService snapshotService;

    /**
     * Copies the catalog fields. Only the item metaclass is a nested element prepared through the
     * snapshot service.
     */
    @Override
    public void init(Catalog from, Catalog_SnapshotObject to, SnapshotContext context)
    {
        to.__init__code(from.getCode());
        to.__init__description(from.getDescription());
        to.__init__flat(from.isFlat());
        to.__init__hardcoded(from.isHardcoded());
        // The item metaclass is prepared with MetaClassLite.class as target, not MetaClass.
        to.__init__itemMetaClass(snapshotService.prepare(from.getItemMetaClass(), MetaClassLite.class, context));
        to.__init__title(from.getTitle());
        to.__init__withFolders(from.isWithFolders());
    }

    @Override
    public Catalog_SnapshotObject instance()
    {
        return new Catalog_SnapshotObject();
    }
}
