/*
 * Reacts to changes of the linkedClasses property by loading the value-map attributes of the
 * selected classes and publishing them to the form. The attribute map is stored under
 * attrsContextValue in the context values, where VMapItemAttrsVCHDelegateImpl reads it. Any cached
 * sourceAttrs and targetAttrs context values are dropped so that both lists are rebuilt from the
 * new map.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap;

import com.google.common.collect.Maps;
import com.google.inject.Inject;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateVCH;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.shared.dispatch2.catalog.GetValueMapAttributesResponse;

/**
 * Код, выполняемый при изменении значения свойства linkedMetaClasses 
 */
public class LinkedMetaClassesVCHDelegateImpl<C extends ValueMapItemFormContext> implements PropertyDelegateVCH
{
	@Inject
	AdminMetainfoServiceAsync metainfoService;
	
    @SuppressWarnings("unchecked")
    @Override
    public void onValueChanged(final PropertyContainerContext context)
    {
        // Assumes linkedClasses holds a non-null collection; a null value fails at isEmpty.
        Collection<DtObject> linkedMetaClasses =
            (Collection<DtObject>)context.getPropertyValues().getProperty("linkedClasses");
        if (linkedMetaClasses.isEmpty())
        {
        	// No classes selected means no attributes: an empty map is published without a server
        	// call.
        	setAttrsProperty(context, Maps.<String, GetValueMapAttributesResponse.AttrInfo> newHashMap());
        }
        else
        {
	        // Sends only the FQNs of the selected classes.
	        metainfoService.getVMapAttributes(FunctionalIterables.make(linkedMetaClasses).map(DtObject.FQN_EXTRACTOR).toList(),
	                new BasicCallback<GetValueMapAttributesResponse>(context.getDisplay())
	                {
	                    @Override
	                    protected void handleSuccess(GetValueMapAttributesResponse response)
	                    {
	                		setAttrsProperty(context, response.getAttrs());
	                    }
	            });
        }
    }
    
    /**
     * Запускает обновление свойств с атрибутами источника и цели
     */
    protected void startRefreshProcess(final PropertyContainerContext context)
    {
    	// sourceAttrs goes through a custom refresh process, while targetAttrs is refreshed
    	// directly on its controller.
    	context.getRefreshProcess().startCustomProcess(Arrays.asList(new String[]{"sourceAttrs"}));
        context.getPropertyControllers().get("targetAttrs").refresh();
    }
    
	private void setAttrsProperty(PropertyContainerContext context, Map<String, GetValueMapAttributesResponse.AttrInfo> attrs)
	{
		context.getContextValues().setProperty("attrsContextValue", attrs);
		context.getContextValues().removeProperty("sourceAttrs");
		context.getContextValues().removeProperty("targetAttrs");		
        // While the form is still binding nothing is refreshed; once binding is over, each change
        // starts the refresh of the source and target attributes.
        if (context.getBindingProcess().isProcessOver())
        {
        	startRefreshProcess(context);
        }
	}

}
