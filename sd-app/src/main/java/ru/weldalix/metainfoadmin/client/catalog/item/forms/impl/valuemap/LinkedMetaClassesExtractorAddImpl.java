/*
 * Extractor for the add form, where no catalog item exists yet, so the linked classes start out
 * empty.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap;

import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.List;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Определяет связанные классы для поля "Классы" при добавлении
 */
public class LinkedMetaClassesExtractorAddImpl extends LinkedMetaClassesExtractorImpl<ObjectFormAdd>
{
    @Inject
    public LinkedMetaClassesExtractorAddImpl(@Assisted ValueMapItemFormContext context)
    {
        super(context);
    }

    @Override
    public Collection<DtObject> getLinkedMetaClasses(List<MetaClassLite> metaClasses)
    {
        // Ignores the supplied metaclass list and returns a new, empty mutable list, so nothing is
        // selected at first.
        return Lists.newArrayList();
    }
}
