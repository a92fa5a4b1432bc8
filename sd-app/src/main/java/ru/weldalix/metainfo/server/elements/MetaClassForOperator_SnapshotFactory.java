/*
 * Builds the operator-interface metaclass snapshot on top of the full metaclass snapshot. init
 * first delegates to MetaClass_SnapshotFactory, which itself runs the lite factory. It then
 * replaces the attributes and sets the attributes without the parent attribute.
 */
package ru.weldalix.metainfo.server.elements;

import java.util.Collections;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotFactory;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClassForOperator;
import ru.weldalix.metainfo.shared.elements.MetaClassForOperator_SnapshotObject;

/**
 * Фабрика среза метакласса для интерфейса оператора для передачи на клиент
 */
@Component
public class MetaClassForOperator_SnapshotFactory implements SnapshotFactory<MetaClassForOperator, MetaClassForOperator_SnapshotObject>
{
    @Inject
    SnapshotService snapshotService;
    @Inject
    MetaClass_SnapshotFactory metaClassFactory;

    @Override
    public void init(MetaClassForOperator from, MetaClassForOperator_SnapshotObject to, SnapshotContext context)
    {
        // This delegation must come first, because it sets attributes and the next line has to
        // overwrite that value with an empty list.
        metaClassFactory.init(from, to, context);
        // Атрибуты метакласса оператора собираются на клиенте (setAttributes), здесь список пуст
        to.__init__attributes(Collections.<Attribute>emptyList());
        // Unlike attributes, this collection is prepared here through processCollection with the
        // caller's context.
        to.__init__attributesWithoutParentAttr(snapshotService.processCollection(from.getAttributesWithoutParentAttr(), Attribute.class, context));
    }

    @Override
    public MetaClassForOperator_SnapshotObject instance()
    {
        return new MetaClassForOperator_SnapshotObject();
    }
}
