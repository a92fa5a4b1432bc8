/*
 * Base for the extractors: keeps the value-map form context received through assisted injection so
 * subclasses can read the catalog item from it.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;

/**
 * Определяет связанные классы для поля "Классы"
 */
public abstract class LinkedMetaClassesExtractorImpl<F extends ObjectForm> implements LinkedMetaClassesExtractor<F>
{
	protected final ValueMapItemFormContext context;

    @Inject
    public LinkedMetaClassesExtractorImpl(@Assisted ValueMapItemFormContext context)
    {
        this.context = context;
    }

    
}
