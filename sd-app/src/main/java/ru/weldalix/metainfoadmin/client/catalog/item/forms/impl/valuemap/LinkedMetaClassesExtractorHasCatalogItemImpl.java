/*
 * Extractor for forms working on an existing catalog item, reading the linked classes stored on
 * that item.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;
import java.util.List;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormHasObject;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ValueMapUtils;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Определяет связанные классы для поля "Классы" для форм, у которых редактируется элемент справочника 
 */
public class LinkedMetaClassesExtractorHasCatalogItemImpl<F extends ObjectFormHasObject> extends LinkedMetaClassesExtractorImpl<F>
{
	/**
	 * Field-injected, so it is set only after the constructor returns and cannot be used inside
	 * it.
	 */
	@Inject
	private ValueMapUtils utils;
    @Inject
    public LinkedMetaClassesExtractorHasCatalogItemImpl(@Assisted ValueMapItemFormContext context)
    {
        super(context);
    }

    @Override
    public Collection<DtObject> getLinkedMetaClasses(List<MetaClassLite> metaClasses)
    {
        // The metaClasses argument is ignored; the value comes from the edited item alone.
        Collection<DtObject> result = utils.getLinkedClasses(context.getCatalogItem());
        if (result.isEmpty())
        {
        	// Fallback when the item has no linked classes: the metaclass in its attributeType
        	// property is used instead, and the cast fails if that property holds another type.
        	MetaClassLite attrMetaClass = (MetaClassLite) context.getCatalogItem().getProperty("attributeType");
	        if (attrMetaClass != null)
	        {
	        	result.add(DtObject.CREATE_FROM_METACLASSLITE.apply(attrMetaClass));
	        }
        }
        return result;
    }
}
