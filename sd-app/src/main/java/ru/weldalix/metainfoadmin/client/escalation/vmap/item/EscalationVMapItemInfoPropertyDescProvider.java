/*
 * Extends the generic value-map property list on an escalation item's info form with one row for
 * the default object. get takes the descriptions from the base provider and appends a text
 * property labelled from the escalation messages. The value of that property is computed from the
 * context by a function. The extended list is then returned.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.item;

import com.google.common.base.Function;
import com.google.inject.Provider;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.properties.container.AttributePropertyDescription;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.VMapItemInfoPropertyDescProvider;
import ru.weldalix.metainfoadmin.client.escalation.vmap.item.forms.EscalationVMapItemFormMessages;

/**
 * Поставщик описания свойств для формы таблицы 
 *
 *
 */
public class EscalationVMapItemInfoPropertyDescProvider extends VMapItemInfoPropertyDescProvider<EscalationValueMapItemContext>
{
    /**
     * A new call to get() on this named text provider is made each time the outer get builds the
     * list.
     */
    @Inject
    @Named("text")
    Provider<HasProperties.Property<String>> defaultObject;
    
    @Inject
    EscalationVMapItemFormMessages escalationMessages;
    
    @Override
    public ArrayList<AttributePropertyDescription<?, EscalationValueMapItemContext>> get()
    {
        // The base list is extended in place, so the default-object row comes after all inherited
        // rows.
        ArrayList<AttributePropertyDescription<?, EscalationValueMapItemContext>> result = super.get();
        
        result.add(
                new AttributePropertyDescription<>(
                        escalationMessages.defaultObject(),
                        defaultObject.get(),
                        "defaultObject",
                        new Function<EscalationValueMapItemContext, String>()
                        {

                            @Override
                            public String apply(EscalationValueMapItemContext input)
                            {
                                // A null context shows as an empty string rather than throwing.
                                if(input == null)
                                {
                                    return "";
                                }
                                // Reads the raw defaultObject property of the catalog item. The
                                // cast assumes a DtObject and throws ClassCastException for any
                                // other type.
                                DtObject defaultObject = (DtObject)input.getCatalogItem().getProperty("defaultObject");
                                // An unset default object also shows as an empty string.
                                if(defaultObject == null)
                                {
                                    return "";
                                }
                                // Only the title is shown: for example, a default object titled
                                // "Support" displays as Support.
                                return defaultObject.getTitle();
                            }}));
        
        return result;
    }
}
