/*
 * Builds the full metaclass snapshot as a layer over the lite one. init first runs
 * MetaClassLite_SnapshotFactory.init on the same target. It then adds attribute and group codes,
 * relations, properties, the responsibility transfer table and collections. Attribute groups,
 * attributes and search settings go through processCollection with the caller's context.
 */
package ru.weldalix.metainfo.server.elements;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotFactory;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClass_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.SearchSetting;

/**
 * Фабрика среза метакласса для передачи на клиент
 */
@Component
public class MetaClass_SnapshotFactory implements SnapshotFactory<MetaClass, MetaClass_SnapshotObject>
{
    @Inject
    SnapshotService snapshotService;
    @Inject
    MetaClassLite_SnapshotFactory metaClassLiteFactory;

    @Override
    public void init(MetaClass from, MetaClass_SnapshotObject to, SnapshotContext context)
    {
        // The lite step runs first. MetaClassForOperator_SnapshotFactory depends on this method
        // setting attributes, so that it can replace them afterwards.
        metaClassLiteFactory.init(from, to, context);
        to.__init__attributeCodes(from.getAttributeCodes());
        to.__init__attributeGroupCodes(from.getAttributeGroupCodes());
        to.__init__attributeGroups(snapshotService.processCollection(from.getAttributeGroups(), AttributeGroup.class, context));
        to.__init__attributes(snapshotService.processCollection(from.getAttributes(), Attribute.class, context));
        to.__init__incomingRelations(from.getIncomingRelations());
        to.__init__outgoingRelation(from.getOutgoingRelation());
        // Properties are wrapped in a new MapProperties when present. A null map stays null
        // instead of becoming an empty wrapper.
        to.__init__properties(null == from.getProperties() ? null : new MapProperties(from.getProperties()));
        to.__init__responsibilityTransferTable(from.getResponsibilityTransferTable());
        to.__init__searchSettings(snapshotService.processCollection(from.getSearchSettings(), SearchSetting.class, context));
    }

    @Override
    public MetaClass_SnapshotObject instance()
    {
        return new MetaClass_SnapshotObject();
    }
}
