/*
 * Reacts to a change of the determinable checkbox by clearing the flags that conflict with it and
 * then refreshing a fixed, ordered list of dependent properties, with composite among them,
 * through the context's refresh process.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.determine;

import java.util.Arrays;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateVCH;

/**
 * При смене значения определяемого
 * выставляем в нужное состояние вычисляемое и шаблон вычисления
 */
public class DeterminableVCHDelegateImpl<F extends ObjectForm> implements AttributeFormPropertyDelegateVCH<F>
{

	@Override
	public void onValueChanged(PropertyContainerContext propertyContainerContext)
	{
		// The cast unboxes the stored value, so a null value here would throw instead of counting
		// as false.
		boolean isDeterminable = (boolean) propertyContainerContext.getPropertyValues().getProperty("determinable");
		
		// Determinable cannot be combined with computable or computed-on-form, so both are cleared
		// before the refresh.
		if (isDeterminable)
		{
			propertyContainerContext.setProperty("computable", false);
			propertyContainerContext.setProperty("computableOnForm", false);
		}

		// всегда перегружаем
		propertyContainerContext.getRefreshProcess().startCustomProcess(
				Arrays.asList("determiner", "computable", "required", "editable", "editableInLists",
				        "unique", "permittedTypes", "script", "editPrs", "suggestCatalog", "selectSorting", "filteredByScript",
				        "computableOnForm", "computableOnFormScript", "scriptForFiltration", "defaultValueLabel", "defaultByScript", "scriptForDefault",
				        "composite", "useGenerationRule"));
		// Only the first queued name is refreshed directly here; the refresh process then carries
		// on through the rest of the list in the order given.
		propertyContainerContext.getPropertyControllers().get(propertyContainerContext.getRefreshProcess().getNextOperation()).refresh();
	}
	
}
