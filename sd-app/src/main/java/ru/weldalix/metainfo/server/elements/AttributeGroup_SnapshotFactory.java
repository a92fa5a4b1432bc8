/*
 * Builds the client snapshot of an attribute group. instance() returns an empty
 * AttributeGroup_SnapshotObject, and init fills a given one from the source group. Plain values
 * are passed on as their getters return them. The nested attributes and the two metaclass
 * references go through the injected snapshot service, using the caller's context.
 */
package ru.weldalix.metainfo.server.elements;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotFactory;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.AttributeGroup_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Фабрика среза группы атрибутов для передачи на клиент
 */
@Component
public class AttributeGroup_SnapshotFactory implements SnapshotFactory<AttributeGroup, AttributeGroup_SnapshotObject>
{
    @Inject
    SnapshotService snapshotService;

    @Override
    public void init(AttributeGroup from, AttributeGroup_SnapshotObject to, SnapshotContext context)
    {
        to.__init__attributeCodes(from.getAttributeCodes());
        // The attribute list is not stored as returned: it goes through processCollection with
        // Attribute.class and the same context.
        to.__init__attributes(snapshotService.processCollection(from.getAttributes(), Attribute.class, context));
        to.__init__code(from.getCode());
        to.__init__declaredMetaClass(from.getDeclaredMetaClass());
        to.__init__hardcoded(from.isHardcoded());
        // The full and lite metaclass references are prepared separately, each under its own
        // declared class.
        to.__init__metaClass(snapshotService.prepare(from.getMetaClass(), MetaClass.class, context));
        to.__init__metaClassLite(snapshotService.prepare(from.getMetaClassLite(), MetaClassLite.class, context));
        to.__init__title(from.getTitle());
    }

    @Override
    public AttributeGroup_SnapshotObject instance()
    {
        return new AttributeGroup_SnapshotObject();
    }
}
