/*
 * Refills a multi-select of attributes on each refresh, reading the attribute map from the form's
 * context values and offering only attributes that suit this delegate's role. The role comes from
 * the property code given at creation: "targetAttrs" selects the target role, and any other code
 * selects the source role. Each offered item is enabled or disabled by isEnabled. The stored value
 * is then reapplied before control passes to the inherited refresh with the callback.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.List;
import java.util.Map;

import ru.weldalix.core.client.widgets.MultiSelect;
import ru.weldalix.core.client.widgets.properties.MultiSelectProperty;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfo.shared.dispatch2.catalog.GetValueMapAttributesResponse.AttrInfo;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.def.DefaultItemFormIsNotFolderRefreshDelegate;

public class VMapItemFormAttrsRefreshDelegateImpl
        extends DefaultItemFormIsNotFolderRefreshDelegate<List<String>, MultiSelectProperty>
{
    private final boolean target;
    private final String propertyCode;
    private final String widgetDebugId;

    @Inject
    public VMapItemFormAttrsRefreshDelegateImpl(@Assisted("propertyCode") String propertyCode,
            @Assisted("widgetDebugId") String widgetDebugId)
    {
        // For example, "sourceAttrs" yields false, so items must suit the source role.
        target = "targetAttrs".equals(propertyCode);
        this.widgetDebugId = widgetDebugId;
        this.propertyCode = propertyCode;
    }

    @Override
    public void refreshProperty(PropertyContainerContext context, MultiSelectProperty property,
            AsyncCallback<Boolean> callback)
    {
        @SuppressWarnings("unchecked")
        Map<String, AttrInfo> attrs = (Map<String, AttrInfo>)context.getContextValues()
                .getProperty(ValueMapItemFormGinModule.ATTRS_CONTEXT_VALUE);
        MultiSelect sl = property.getValueWidget();
        // Clearing first means a refresh never keeps items from an earlier attribute map; with a
        // null map the list stays empty.
        sl.clear();
        if(attrs != null)
        {
            for(AttrInfo ai : attrs.values())
            {
                if(ai.isSuitableAs(target))
                {
                    sl.addItem(ai.getTitle(), ai.getCode());
                    sl.setItemEnabled(ai.getCode(), isEnabled(ai, attrs));
                }
            }
        }
        // The stored selection is reapplied only after the items exist.
        property.setValue(context.getPropertyValues().getProperty(propertyCode));
        sl.setDebugId(widgetDebugId);
        super.refreshProperty(context, property, callback);
    }

    /**
     * An attribute is disabled if it is already used in the opposite role, or if any of its parts,
     * or else its aggregator, is used in either role; parts are checked only when the attribute
     * has a part list, and the aggregator only when it has none.
     */
    boolean isEnabled(AttrInfo ai, Map<String, AttrInfo> attrs)
    {
        if(ai.isUsedAs(!target))
        {
            return false;
        }
        if(ai.getParts() != null)
        {
            for(String p : ai.getParts())
            {
                AttrInfo pai = attrs.get(p);
                if(pai.isUsedAs(target) || pai.isUsedAs(!target))
                {
                    return false;
                }
            }
        }
        else if(ai.getAggregator() != null)
        {
            AttrInfo aai = attrs.get(ai.getAggregator());
            if(aai.isUsedAs(target) || aai.isUsedAs(!target))
            {
                return false;
            }
        }
        return true;
    }
}
