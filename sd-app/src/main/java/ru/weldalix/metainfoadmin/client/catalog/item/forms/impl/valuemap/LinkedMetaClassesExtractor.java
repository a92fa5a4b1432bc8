/*
 * Contract for working out the initial value of the linked classes property; the form type
 * parameter F allows a different implementation to be bound for each form.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap;

import java.util.Collection;
import java.util.List;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Определяет связанные классы для поля "Классы"
 */
public interface LinkedMetaClassesExtractor<F extends ObjectForm>
{
    public Collection<DtObject> getLinkedMetaClasses(List<MetaClassLite> metaClasses);
}
