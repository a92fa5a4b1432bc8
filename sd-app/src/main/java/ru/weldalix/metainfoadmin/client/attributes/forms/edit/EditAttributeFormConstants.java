package ru.weldalix.metainfoadmin.client.attributes.forms.edit;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.metainfoadmin.client.attributes.forms.AttributeFormConstants;

/**
 * Набор названий свойств для компоновщика формы редактирования атрибута.
 *
 */
public class EditAttributeFormConstants implements AttributeFormConstants<ObjectFormEdit>
{
    /**
     * Order of the field names on the edit form. A name that is missing here is not shown even if
     * it has a value.
     */
    private static final String[] PROPERTIES = new String[] {"inherit", "title", "code", "attrType", "computable", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            "determinable", "determiner", "required", "editable", "editableInLists", "useGenerationRule", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            "generationRule", "unique", "target", "permittedTypes", "filteredByScript", "scriptForFiltration", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            "computableOnForm", "computableOnFormScript", "script", "showPrs", "editPrs", "suggestCatalog", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            "selectSorting", "defaultValue", "scriptForDefault", "defaultByScript", "defaultValueLabel", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            "description", "composite", "template"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    @Override
    public String[] properties()
    {
        return PROPERTIES;
    }
}
