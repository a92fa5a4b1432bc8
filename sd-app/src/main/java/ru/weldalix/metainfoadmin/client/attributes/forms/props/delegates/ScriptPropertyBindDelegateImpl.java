/*
 * Tags a script editor property with a script category before binding it in the usual way. The
 * category is chosen from the editor element's id and, for the filtration script, also from the
 * attribute type. It is written as a "category" attribute on the element.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.properties.ScriptEditorProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateBindImpl;
import ru.weldalix.core.shared.script.places.AttributeCategories;

/**
 * Обработка биндинга редактор скрипта c переданием аттрибута категория
 */
public class ScriptPropertyBindDelegateImpl<F extends ObjectForm> extends
        PropertyDelegateBindImpl<String, ScriptEditorProperty> implements
        AttributeFormPropertyDelegateBind<F, String, ScriptEditorProperty>
{
    /**
     * Вешаем на свойство категорию и биндим по родительскому методу
     */
    @Override
    public void bindProperty(PropertyContainerContext context, ScriptEditorProperty property, AsyncCallback<Void> callback)
    {
        Element el = property.getValueWidget().asWidget().getElement();
        // Recovers the property code from the debug id, e.g. "gwt-debug-scriptForDefault-value"
        // becomes "scriptForDefault"; replace removes every occurrence of each fragment.
        String id = el.getId().replace("gwt-debug-", "").replace("-value", "");
        // Any id not listed below keeps an empty category, which is still written to the element.
        String category = "";
        switch (id)
        {
            case "script":
                category = AttributeCategories.COMPUTABLE.name().toLowerCase();
                break;
            case "scriptForDefault":
                category = AttributeCategories.DEFAULT_VALUE.name().toLowerCase();
                break;
            case "valueOnEditScript":
                category = AttributeCategories.COMPUTABLE_ON_FORM.name().toLowerCase();
                break;
            case "scriptForFiltration":
                // Attributes of type "state" get the FILTRATION_STATES category; all other types
                // get FILTRATION.
                category = "state".equals(context.getPropertyValues().getProperty("attrType")) ?
                            AttributeCategories.FILTRATION_STATES.name().toLowerCase() :
                            AttributeCategories.FILTRATION.name().toLowerCase();
                break;
            default:
                break;
        }
        // The attribute is set before the parent bind runs, so the element already carries it
        // during binding.
        el.setAttribute("category", category);
        super.bindProperty(context, property, callback);
    }
}
