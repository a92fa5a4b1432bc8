/*
 * Turns folder form values into the converted property map. It sets the metaclass from the
 * selected parent, or from the catalog item when no parent is chosen, and clears a parent UUID
 * that is not well formed.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder.converters;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyMapConverterImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder.FolderItemFormContext;

/**
 * Конвертер значений свойств формы папки.
 *
 * @param <F>
 *            дополнительный параметр, реализующий тип формы {@link ObjectForm}
 */
public class FolderItemFormPropertyMapConverterImpl<F extends ObjectForm>
        extends
            CatalogItemFormPropertyMapConverterImpl<FolderItemFormContext, F>
{
    /**
     * {@inheritDoc}
     */
    @Override
    public IProperties convert(IProperties propertyValues, FolderItemFormContext context)
    {
        // The parent is read from the raw form values before the base conversion runs, because the
        // metaclass choice needs the DtObject itself. A value that is not a DtObject would fail
        // this cast.
        DtObject parent = (DtObject)propertyValues.getProperty("parent");
        IProperties result = super.convert(propertyValues, context);
        // With a parent chosen, the folder takes the parent's metaclass. With a null parent, it
        // falls back to the metainfo of the catalog item held in the context.
        result.setProperty("metaClass", parent != null
                ? parent.getMetaClass()
                : context.getCatalogItem().getMetainfo());

        // Некорректный UUID родителя сбрасывается
        String parentUUID = (String)result.getProperty("parentUUID");
        // A null or empty UUID is left unchanged. Only a non-empty string that UuidHelper.isValid
        // rejects is set to null.
        if(!StringUtilities.isEmpty(parentUUID) && !UuidHelper.isValid(parentUUID))
        {
            result.setProperty("parentUUID", null);
        }
        // The returned map is the one built by the base converter, extended in place.
        return result;
    }
}
