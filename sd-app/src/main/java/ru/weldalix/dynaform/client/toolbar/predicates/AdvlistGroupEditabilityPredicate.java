/*
 * Toolbar predicate that passes only when the attribute group of the parent list content has at
 * least one editable attribute in the parent context's metaclass.
 */
package ru.weldalix.dynaform.client.toolbar.predicates;

import com.google.common.base.Predicate;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;

/**
 * Предикат на редактируемость группы атрибутов в adv list
 */
@Singleton
public class AdvlistGroupEditabilityPredicate
        implements
            Predicate<ActionToolContext>
{
    @Inject
    MetainfoUtils metainfoUtils;

    @Override
    public boolean apply(ActionToolContext input)
    {
        MetaClass metaClass = input.getParentContext().getMetainfo();
        // Casts the parent content to ObjectListBase, so it must be a list content. An empty
        // editable set yields false.
        return !metainfoUtils.getEditableGroupAttributes(metaClass,
                ((ObjectListBase)input.getParentContent()).getAttributeGroup()).isEmpty();
    }
}
