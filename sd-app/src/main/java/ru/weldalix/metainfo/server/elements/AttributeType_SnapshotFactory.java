/*
 * Fills an attribute type snapshot. setAll(from) runs first; then the owning attribute is prepared
 * through the snapshot service, and the code and permitted types are set explicitly.
 * StringAttributeType_SnapshotFactory calls this init for the part shared by string types.
 */
package ru.weldalix.metainfo.server.elements;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotFactory;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.AttributeType_SnapshotObject;

/**
 * Фабрика среза типа атрибута для передачи на клиент
 */
@Component
public class AttributeType_SnapshotFactory implements SnapshotFactory<AttributeType, AttributeType_SnapshotObject>
{
    @Inject
    SnapshotService snapshotService;

    @Override
    public void init(AttributeType from, AttributeType_SnapshotObject to, SnapshotContext context)
    {
        to.setAll(from);
        // The owning attribute goes back through the snapshot service with the same context.
        // Attribute_SnapshotFactory prepares the type in the same way, so both sides of the
        // attribute-type link pass through the shared context.
        to.__init__attribute(snapshotService.prepare(from.getAttribute(), Attribute.class, context));
        to.__init__code(from.getCode());
        to.__init__permittedTypes(from.getPermittedTypes());
    }

    @Override
    public AttributeType_SnapshotObject instance()
    {
        return new AttributeType_SnapshotObject();
    }
}
