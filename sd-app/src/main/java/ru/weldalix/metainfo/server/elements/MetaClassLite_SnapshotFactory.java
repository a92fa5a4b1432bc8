/*
 * Fills the lightweight metaclass snapshot. MetaClass_SnapshotFactory reuses this init for the
 * shared part of full metaclasses, and MetaClassForOperator_SnapshotFactory reaches it through
 * that factory. Flags, codes, FQNs and the parent and children references are handed over as their
 * getters return them. Only the workflow is prepared through the snapshot service, under
 * WorkflowLite.class.
 */
package ru.weldalix.metainfo.server.elements;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotContext;
import ru.weldalix.common.server.snapshot.SnapshotFactory;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.MetaClassLite_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.wf.WorkflowLite;

/**
 * Фабрика среза метакласса (облегченного) для передачи на клиент
 */
@Component
public class MetaClassLite_SnapshotFactory implements SnapshotFactory<MetaClassLite, MetaClassLite_SnapshotObject>
{
    @Inject
    SnapshotService snapshotService;

    @Override
    public void init(MetaClassLite from, MetaClassLite_SnapshotObject to, SnapshotContext context)
    {
        to.__init__abstract(from.isAbstract());
        // Attributes appear here only as their FQNs; full attribute snapshots are added by
        // MetaClass_SnapshotFactory.
        to.__init__attributeFqns(from.getAttributeFqns());
        to.__init__canCopy(from.canCopy());
        to.__init__catalogItem(from.isCatalogItem());
        // Children, like the parent below, are passed as returned by their getters and are not
        // prepared through the snapshot service.
        to.__init__children(from.getChildren());
        to.__init__code(from.getCode());
        to.__init__description(from.getDescription());
        to.__init__folder(from.isFolder());
        to.__init__fqn(from.getFqn());
        to.__init__hardcoded(from.isHardcoded());
        to.__init__hasCases(from.isHasCases());
        to.__init__hasFolders(from.isHasFolders());
        to.__init__hasParentRelation(from.isHasParentRelation());
        to.__init__hasResponsible(from.isHasResponsible());
        to.__init__hasUserClasses(from.isHasUserClasses());
        to.__init__hasWorkflow(from.isHasWorkflow());
        to.__init__hidden(from.isHidden());
        to.__init__parent(from.getParent());
        to.__init__parentVisible(from.getParentVisible());
        to.__init__singleton(from.isSingleton());
        to.__init__status(from.getStatus());
        to.__init__systemCase(from.isSystemCase());
        to.__init__title(from.getTitle());
        // The workflow is prepared as WorkflowLite, so even a full metaclass snapshot built on
        // this step carries the form produced for that lighter class.
        to.__init__workflow(snapshotService.prepare(from.getWorkflow(), WorkflowLite.class, context));
    }

    @Override
    public MetaClassLite_SnapshotObject instance()
    {
        return new MetaClassLite_SnapshotObject();
    }
}
