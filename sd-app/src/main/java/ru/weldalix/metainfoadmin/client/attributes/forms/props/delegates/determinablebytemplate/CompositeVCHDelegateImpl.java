/*
 * Responds to a change of the composite checkbox on an attribute form. Ticking it clears the flags
 * that conflict with a composite attribute. Unticking it restores only "editable". In both cases
 * it then starts a custom refresh over getPropertiesToRefresh and refreshes the controller of the
 * first queued operation. Subclasses change only that list.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.determinablebytemplate;

import com.google.common.collect.Lists;

import java.util.List;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateVCH;

public class CompositeVCHDelegateImpl<F extends ObjectForm> implements AttributeFormPropertyDelegateVCH<F>
{

	@Override
	public void onValueChanged(PropertyContainerContext propertyContainerContext)
	{
		// The unboxing cast requires "composite" to hold a non-null Boolean value.
		boolean composite = (boolean) propertyContainerContext.getPropertyValues().getProperty("composite");
		
		// The cleared flags are not restored when the box is unticked, except for editable; for
		// example, ticking and then unticking composite leaves unique and computable false.
		if (composite)
		{
			propertyContainerContext.setProperty("computable", false);
			propertyContainerContext.setProperty("determinable", false);

			propertyContainerContext.setProperty("editable", false);

			propertyContainerContext.setProperty("editableInLists", false);
			propertyContainerContext.setProperty("unique", false);

			propertyContainerContext.setProperty("defaultByScript", false);
			propertyContainerContext.setProperty("computableOnForm", false);
			
		}
		else
		{
			// без шаблона атрибут снова можно редактировать
			propertyContainerContext.setProperty("editable", true);
		}
		// startCustomProcess must run before getNextOperation so that the queue holds this list;
		// only the controller for the first operation is refreshed directly here.
		propertyContainerContext.getRefreshProcess().startCustomProcess(getPropertiesToRefresh());
		propertyContainerContext.getPropertyControllers().get(propertyContainerContext.getRefreshProcess().getNextOperation()).refresh();
	}

	/**
	 * Protected hook for the refresh list, overridden by the add-form variant.
	 */
	protected List<String> getPropertiesToRefresh()
	{
		return Lists.newArrayList(
                "determinable",
                "determiner",
                "computable",
                "required",
                "editable",
                "editableInLists",
                "unique",
                "permittedTypes",
                "script",
                "editPrs",
                "suggestCatalog",
                "selectSorting",
                "filteredByScript",
                "scriptForFiltration",
                "computableOnForm",
                "computableOnFormScript",
                "defaultValueLabel", 
                "defaultByScript",
                "scriptForDefault",
                "template",
                "useGenerationRule",
                "defaultValue");
	}

}
