/*
 * Controls the dropdown-sort field of an attribute form. It hides the field for computable or
 * determinable attributes, and for attributes that are neither of a catalog type nor strings
 * edited with catalog suggestion. Otherwise it refills the select with the sort codes, labelled
 * from SelectSortConstants. It then picks the attribute's stored sort code, or falls back to
 * "code". The choice goes both to the widget and to the "selectSorting" property value before the
 * field is reported visible.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.sort;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.ListBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateRefresh;

/**
 * Делегат управляет полем "Сортировка записей в выпадающем списке"
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SelectSortRefreshDelegateImpl<F extends ObjectForm>
        implements AttributeFormPropertyDelegateRefresh<F, String, ListBoxProperty>
{
    @Inject
    SelectSortConstants constants;

    @Override
    public void refreshProperty(PropertyContainerContext context, ListBoxProperty property,
            AsyncCallback<Boolean> callback)
    {
        final Boolean computable = (Boolean)context.getPropertyValues().getProperty("computable");
        final Boolean determinable = (Boolean)context.getPropertyValues().getProperty("determinable");
        // The field is visible only when neither flag is set and the type is either a catalog type
        // or "string" with "stringEditWithCatalogSuggestion" editing. For example, attrType
        // "string" with any other editPrs hides the field.
        if (computable || determinable || (!isCatalogItemType(context) && !isStringCatalogSuggestionPresentation(context)))
        {
            callback.onSuccess(false);
            return;
        }

        StringSingleSelectList<?> selectList = (StringSingleSelectList<?>)property.getValueWidget();
        // Clearing first keeps repeated refreshes from adding the two options again.
        selectList.clear();

        for (String attrCode : SelectSortAttributesCodesConstants.ATTR_CODES_FOR_SORT)
        {
            // Map.get gives a null label for a code that is missing from the constants map.
            selectList.addItem(constants.selectSortTypes().get(attrCode), attrCode);
        }

        Attribute attribute = (Attribute)context.getContextValues().getProperty("attribute");
        // The default "code" stays when the context holds no attribute, or when the attribute has
        // no stored sort code.
        String value = "code";
        if (null != attribute && null != MetainfoUtils.getAttrForSortFromAttr(attribute))
        {
            value = MetainfoUtils.getAttrForSortFromAttr(attribute);
        }
        property.setValue(value);
        context.getPropertyValues().setProperty("selectSorting", value);
        callback.onSuccess(true);
    }

    // Checks attrType against the shared CATALOG_TYPES collection.
    private boolean isCatalogItemType(PropertyContainerContext context)
    {
        String attrType = (String)context.getPropertyValues().getProperty("attrType");
        return Constants.CATALOG_TYPES.contains(attrType);
    }

    private boolean isStringCatalogSuggestionPresentation(PropertyContainerContext context)
    {
        String attrType = (String)context.getPropertyValues().getProperty("attrType");
        String editPrs = (String)context.getPropertyValues().getProperty("editPrs");
        // Calling equals on the literals means a null attrType or editPrs simply yields false.
        return "string".equals(attrType) && "stringEditWithCatalogSuggestion".equals(editPrs);
    }
}
