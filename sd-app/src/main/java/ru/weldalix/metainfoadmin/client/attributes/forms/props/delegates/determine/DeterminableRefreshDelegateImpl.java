/*
 * Decides whether the determinable checkbox is enabled. When the context holds an existing
 * attribute, ValueMapUtils.isSuitableAsTargetOnAttrForm judges its suitability. Without one, the
 * attrType form value is checked against Constants.SUITABLE_AS_VALUEMAP_TARGET_TYPES. The result
 * must also be not computable, not composite and system-editable, and
 * GenerationRuleDelegateHelper.hideDependenceField must return false.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.determine;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.ValueMapUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateRefresh;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.GenerationRuleDelegateHelper;

/**
 * Проверка того, может ли атрибут быть определяемым
 */
public class DeterminableRefreshDelegateImpl<F extends ObjectForm> implements AttributeFormPropertyDelegateRefresh<F, Boolean, BooleanCheckBoxProperty>
{

	@Inject
	ValueMapUtils valueMapUtils;

    @Override
    public void refreshProperty(final PropertyContainerContext objectForm, BooleanCheckBoxProperty property, AsyncCallback<Boolean> callback)
    {
        Attribute attr = (Attribute)objectForm.getContextValues().getProperty("attribute");
        // A missing attribute counts as system-editable, so that condition never blocks the
        // property when no attribute is in the context.
        boolean systemEditable = attr==null || attr.isSystemEditable();

    	// Both unboxing casts require non-null Boolean values for these properties.
    	final boolean computable = (boolean) objectForm.getPropertyValues().getProperty("computable");
        final boolean composite = (boolean) objectForm.getPropertyValues().getProperty("composite");
        boolean determinable = attr!=null
                ? valueMapUtils.isSuitableAsTargetOnAttrForm(attr) : isDeterminable(objectForm);
        // For example, a suitable type with composite true gives false, which keeps determinable
        // and composite mutually exclusive, matching the composite handler that clears
        // determinable.
        boolean enabled = determinable && !computable && !composite && systemEditable && !GenerationRuleDelegateHelper.hideDependenceField(objectForm);
        callback.onSuccess(enabled);
    }

    /**
     * Protected fallback used only when no attribute is present; subclasses may widen or narrow
     * the accepted types.
     */
    protected boolean isDeterminable(PropertyContainerContext objectForm)
    {
        String dtype = (String)objectForm.getPropertyValues().getProperty("attrType");
        return Constants.SUITABLE_AS_VALUEMAP_TARGET_TYPES.contains(dtype);
    }

}
