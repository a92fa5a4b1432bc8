/*
 * Computes whether the composite checkbox is available on any attribute form, using only the
 * current form values and the metaclass in the context. Event metaclasses, found by an FQN string
 * ending in "__Evt", are refused at once. Otherwise the property is enabled only for an attribute
 * that is not computable, not determinable and not generated by rule, whose type is in
 * Constants.COMPOSITE_ATTR_TYPES, and which GenerationRuleDelegateHelper.isSuitableAttribute
 * accepts. The answer is delivered synchronously through the callback.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.determinablebytemplate;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateRefresh;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.GenerationRuleDelegateHelper;

/**
 * The type is generic over the form so that add and edit forms share the same rule; the edit-form
 * subclass refines the true case.
 */
public class CompositeRefreshDelegateImpl<F extends ObjectForm> implements
		AttributeFormPropertyDelegateRefresh<F, Boolean, BooleanCheckBoxProperty>
{
    @Override
    public void refreshProperty(final PropertyContainerContext objectFormEdit, final BooleanCheckBoxProperty property, 
            final AsyncCallback<Boolean> callback)
    {
        MetaClass metaClass = (MetaClass)objectFormEdit.getContextValues().getProperty("metainfo");
        
        // The match is a plain suffix test on the FQN's string form; such metaclasses get false
        // before any form value is read.
        if(metaClass.getFqn().toString().endsWith("__Evt"))
        {
            // на событиях пока нельзя сделать "редактируется по шаблону"
            callback.onSuccess(false);
            return;
        }
        
        // Each unboxing cast requires a non-null Boolean value in the form; a missing flag throws
        // NullPointerException.
        boolean computable = (boolean)objectFormEdit.getPropertyValues().getProperty("computable");
        boolean determinable = (boolean)objectFormEdit.getPropertyValues().getProperty("determinable");
        boolean useGenerationRule = (boolean)objectFormEdit.getPropertyValues().getProperty("useGenerationRule");
        String dtype = (String)objectFormEdit.getPropertyValues().getProperty("attrType");
        String attrCode = (String)objectFormEdit.getPropertyValues().getProperty("code");
        
        // For example, all three flags false, a type in COMPOSITE_ATTR_TYPES and a helper result
        // of true give true, while any single flag set to true gives false. Because &&
        // short-circuits, the helper runs only after every cheaper condition has passed.
        callback.onSuccess(
                !computable &&
                !determinable &&
                !useGenerationRule && 
                Constants.COMPOSITE_ATTR_TYPES.contains(dtype) && 
                GenerationRuleDelegateHelper.isSuitableAttribute(metaClass.getFqn(), attrCode));
    }
}
