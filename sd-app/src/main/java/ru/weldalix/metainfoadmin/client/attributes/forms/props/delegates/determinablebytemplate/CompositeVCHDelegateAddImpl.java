/*
 * Add-form variant of the composite value-change handler that overrides only which properties are
 * refreshed after the checkbox changes.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.determinablebytemplate;

import com.google.common.collect.Lists;

import java.util.List;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;

public class CompositeVCHDelegateAddImpl extends CompositeVCHDelegateImpl<ObjectFormAdd>{

	/**
	 * Compared with the base list, this one adds targetClass, targetCatalog and directLinkTarget
	 * and moves scriptForFiltration after computableOnFormScript. The order here is the order
	 * passed to startCustomProcess, and each call builds a new list.
	 */
	@Override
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
                "targetClass",
                "targetCatalog",
                "directLinkTarget",
                "permittedTypes",
                "script",
                "editPrs",
                "suggestCatalog",
                "selectSorting",
                "filteredByScript",
                "computableOnForm",
                "computableOnFormScript",
                "scriptForFiltration",
                "defaultValueLabel", 
                "defaultByScript",
                "scriptForDefault",
                "template",
                "useGenerationRule",
                "defaultValue");
	}
}
