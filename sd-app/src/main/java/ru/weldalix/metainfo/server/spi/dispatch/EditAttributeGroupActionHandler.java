/*
 * Edits one attribute group of a metaclass inside a transaction and returns a fresh snapshot of
 * that metaclass. The group is looked up by code, and an override is created in its place when
 * this class has no own declaration of it or the declaration is hardcoded. Attribute codes already
 * supplied by the parent group or by a system override are dropped from the stored list, while the
 * full requested order is kept. The metaclass is then persisted, the edit is logged against
 * properties captured beforehand, and visible groups on forms are refreshed for its fqn.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.common.AttributeGroupService;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.elements.AttributeGroupDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.dispatch2.EditAttributeGroupAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassResponse;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component
public class EditAttributeGroupActionHandler extends TransactionalActionHandler<EditAttributeGroupAction, GetMetaClassResponse>
{
    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private MetainfoServicePersister persister;
    @Inject
    private SnapshotService snapshotService;
    @Inject
    private MetainfoModification metainfoModification;
    @Inject
    private MetaClassLogService log;
    @Inject
    private AttributeGroupService attributeGroupService;

    @SuppressWarnings("unchecked")
    @Override
    public GetMetaClassResponse executeInTransaction(EditAttributeGroupAction action, ExecutionContext context)
            throws DispatchException
    {
        // The admin check and the modification mark both run before the metaclass is read or
        // changed.
        AdminChecker.check();
        metainfoModification.modify();

        MetaClassImpl metaClass = metainfoService.getMetaClass(action.getFqn());

        // Stays empty when the group is declared on this class and not hardcoded, so the filter
        // below then keeps every requested code.
        Set<String> parentAttrs = Sets.newHashSet();
        AttributeGroupDeclarationImpl group = metaClass.getAttributeGroupDeclaration(action.getCode());
        // True when the group is only inherited (no own declaration) or is hardcoded; in both
        // cases edits go into an override instead of the base declaration.
        boolean needOverride = null == group || group.isHardcoded();
        if (needOverride)
        {
            // если в родительском классе объявлена таже группа, что и в добавляемом или редактируемом, то
            // необходимо исключить строки, которые содержатся в добавляемом или редактируемом, но есть в родительском
            parentAttrs.addAll(
                    group != null
                            ? group.getAttributeCodes()
                            : metaClass.getParentMetaClass().getAttributeGroup(action.getCode()).getAttributeCodes());
            // Codes from a system override of the same group are excluded as well.
            AttributeGroupDeclarationImpl systemOverride =
                    metaClass.getAttributeGroupSystemOverride(action.getCode());
            if (systemOverride != null)
                parentAttrs.addAll(systemOverride.getAttributeCodes());
            // From here on, group refers to the new override, so the title, attributes and logging
            // below all target it.
            group = metaClass.addAttributeGroupOverride(action.getCode());
        }
        // Captured after the override is created but before any setter, so the log compares
        // against the state just before this edit.
        MapProperties oldProperties = log.getAttributeGroupInfo(group);
        // The title is set when the group is edited directly, or when the fqn is a class; an
        // overridden group on a non-class fqn keeps its title.
        if (!needOverride || metaClass.getFqn().isClass())
            group.addTitleOverride(metainfoService.getCurrentLang(), action.getTitle());
        // Example: requested [a, b, c] with parent codes {a} stores attributes [b, c], while the
        // order set next keeps [a, b, c].
        group.setAttributes(Collections2.filter(action.getAttributes(),
                Predicates.not(Predicates.in(parentAttrs))));
        group.setAttributesOrder(action.getAttributes());

        // Persisted before logging and the form refresh, which both read the updated metaclass.
        persister.persist(metaClass);

        log.attributeGroupEdit(metaClass, group, oldProperties);
        attributeGroupService.updateVisibleAttrGroupsOnForm(metaClass.getFqn());

        return new GetMetaClassResponse(snapshotService.prepare(metaClass, MetaClass.class));
    }
}
