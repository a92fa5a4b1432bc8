/*
 * Form property whose value is a collection of DtObject entries for a catalog item's icon, edited
 * through a SimpleFileUpload widget.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.def;

import java.util.Collection;

import ru.weldalix.core.client.widgets.SimpleFileUpload;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Свойство данных элемента - иконка объекта бизнес нового каталога
 *
 */
public class CatalogItemIconProperty extends PropertyBase<Collection<DtObject>, SimpleFileUpload>
{
    /**
     * Конструктор
     */
    public CatalogItemIconProperty()
    {   
        // Each property instance creates and owns its own upload widget.
        super(new SimpleFileUpload(false));
    }
}
