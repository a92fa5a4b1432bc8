/*
 * Keeps the used-as-source and used-as-target flags in the shared attribute map in step with one
 * of the two attribute lists, then refreshes both lists. The target flag given at construction
 * decides which list is watched. For example, with target=true and targetAttrs containing code a,
 * attribute a is marked as used as target and its source flag is cleared. An unselected attribute
 * b only has its target flag cleared.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap;

import java.util.Collection;
import java.util.Map;

import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateVCH;
import ru.weldalix.metainfo.shared.dispatch2.catalog.GetValueMapAttributesResponse;

/**
 * Код, выполняемый при изменении значения свойства, где перечисляются используемые источники или цели маппинга
 */
public class VMapItemAttrsVCHDelegateImpl implements PropertyDelegateVCH
{
	private final boolean target;
	private final String thisProperty;
	private final String otherProperty;

	public VMapItemAttrsVCHDelegateImpl(boolean target)
	{
		this.target = target;
		this.thisProperty = target ? "targetAttrs" : "sourceAttrs";
		this.otherProperty = target ? "sourceAttrs" : "targetAttrs";
	}

	@SuppressWarnings("unchecked")
	@Override
    public void onValueChanged(final PropertyContainerContext context)
    {
        Collection<String> attrCodes =
            (Collection<String>)context.getPropertyValues().getProperty(thisProperty);
        // The map comes from attrsContextValue, written by LinkedMetaClassesVCHDelegateImpl, and
        // its AttrInfo entries are changed in place.
        Map<String, GetValueMapAttributesResponse.AttrInfo> attrs =
        	(Map<String, GetValueMapAttributesResponse.AttrInfo>)context.getContextValues().getProperty("attrsContextValue");
        for (GetValueMapAttributesResponse.AttrInfo ai : attrs.values())
        {
        	boolean used = attrCodes.contains(ai.getCode());
        	ai.setUsedAs(target, used);
        	if (used)
        	{
        		// Если атрибут используется в отношении
        		//    источник -> цель
        		// то в данном отношении в другом списке он не может быть показан
        		ai.setUsedAs(!target, false);
        	}
		}
    	// Both controllers are refreshed because the flags changed above affect what each list may
    	// show.
    	context.getPropertyControllers().get(thisProperty).refresh();
    	context.getPropertyControllers().get(otherProperty).refresh();    	    	
    }
}
