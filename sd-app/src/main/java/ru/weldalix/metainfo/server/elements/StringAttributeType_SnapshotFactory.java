/*
 * Fills the string attribute type snapshot. It first runs AttributeType_SnapshotFactory.init on
 * the same target, which covers setAll, the prepared attribute, the code and the permitted types.
 * It then adds the maximum length.
 */
package ru.weldalix.metainfo.server.elements;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotFactory;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.metainfo.shared.elements.StringAttributeType;
import ru.weldalix.metainfo.shared.elements.StringAttributeType_SnapshotObject;

/**
 * Фабрика среза строкового типа атрибута для передачи на клиент
 */
@Component
public class StringAttributeType_SnapshotFactory implements SnapshotFactory<StringAttributeType, StringAttributeType_SnapshotObject>
{
    @Inject
    SnapshotService snapshotService;
    @Inject
    AttributeType_SnapshotFactory attributeTypeFactory;

    @Override
    public void init(StringAttributeType from, StringAttributeType_SnapshotObject to, SnapshotContext context)
    {
        // The base step must run first. The base init accepts the target because it is an
        // AttributeType_SnapshotObject.
        attributeTypeFactory.init(from, to, context);
        to.__init__maxLength(from.getMaxLength());
    }

    @Override
    public StringAttributeType_SnapshotObject instance()
    {
        return new StringAttributeType_SnapshotObject();
    }
}
