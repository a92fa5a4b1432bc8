/*
 * Assisted-inject factory that builds a form-specific extractor around a given value-map form
 * context.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;

public interface LinkedMetaClassesExtractorFactory<F extends ObjectForm>
{
    public LinkedMetaClassesExtractor<F> create(ValueMapItemFormContext context);
}
