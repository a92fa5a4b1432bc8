/*
 * Supplies the ordered property codes for the add-attribute form, and returns the same array
 * instance on every call.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.add;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.metainfoadmin.client.attributes.forms.AttributeFormConstants;

/**
 * Реализация {@link AttributeFormConstants} для формы добавления атрибута
 */
public class AddAttributeFormConstants implements AttributeFormConstants<ObjectFormAdd>
{
    /**
     * Thirty property codes. They are the same keys that the add form's context setter and
     * after-bind handler look up, such as "attrType", "editable", "permittedTypes" and
     * "defaultValue".
     */
    private static final String[] PROPERTIES = new String[] {"title", "code", "attrType", "computable", "determinable",
                                                             "determiner", "required", "editable", "editableInLists", "useGenerationRule",
                                                             "generationRule", "unique", "target", "permittedTypes", "filteredByScript",
                                                             "scriptForFiltration", "computableOnForm", "computableOnFormScript", "script",
                                                             "showPrs", "editPrs", "suggestCatalog", "selectSorting", "defaultValue",
                                                             "scriptForDefault", "defaultByScript", "defaultValueLabel", "description",
                                                             "composite", "template"};

    /** @see ru.weldalix.metainfoadmin.client.attributes.forms.AttributeFormConstants#properties() */
    @Override
    public String[] properties()
    {
        // The static array itself is returned rather than a copy, so every caller sees one shared
        // list.
        return PROPERTIES;
    }
}
