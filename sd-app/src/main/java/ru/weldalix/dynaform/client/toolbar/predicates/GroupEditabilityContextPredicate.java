/*
 * Toolbar predicate that asks the metainfo utilities whether the attribute group of the parent
 * PropertyList content is editable for the metaclass and object of the parent DynaContext. Both
 * casts require exactly those content and context kinds, and the object must be present.
 */
package ru.weldalix.dynaform.client.toolbar.predicates;

import com.google.common.base.Predicate;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.PropertyList;

/**
 * Предикат редактируемости группы, контекст должен быть {@link DynaContext}, а контент {@link PropertyList}
 */
@Singleton
public class GroupEditabilityContextPredicate
        implements
            Predicate<ActionToolContext>
{
    @Inject
    MetainfoUtils metainfoUtils;

    @Override
    public boolean apply(ActionToolContext input)
    {
        String grp = ((PropertyList)input.getParentContent()).getAttributeGroup();
        MetaClass metaClass = input.getParentContext().getMetainfo();
        DtObject object = ((DynaContext)input.getParentContext()).getObject();

        // Checks that the context object is non-null before it reaches isGroupEditable.
        CommonUtils.assertObjectNotNull(object);

        return metainfoUtils.isGroupEditable(metaClass, grp, object);
    }
}
