/*
 * Runs after the edit form's property container is bound, and disables the controls that must not
 * change for this attribute. It reads the attribute and its metaclass from the context values.
 * From the attribute's code, type code, system flags and the metaclass kind it works out which of
 * editable, editableInLists, required, unique and targetTimer stay usable. Identity fields such as
 * code, type and target are always locked. It then fires the inherit control's value change before
 * the base handler runs.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.edit;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.TimerAttributeType;
import ru.weldalix.metainfoadmin.client.attributes.forms.AttributeFormAfterBindHandlerImpl;

/**
 * Обработчик после инициализации формы редактирования атрибута.
 *
 */
public class EditAttributeFormAfterBindHandlerImpl extends AttributeFormAfterBindHandlerImpl<ObjectFormEdit>
{
    @Override
    public void onAfterContainerBind(PropertyContainerContext context)
    {
        // Both context values are cast without checks, so the context setter must have stored a
        // non-null Attribute and MetaClass.
        Attribute attribute = (Attribute)context.getContextValues().getProperty("attribute");
        MetaClass metaClass = (MetaClass)context.getContextValues().getProperty("metainfo");
        String attrType = attribute.getType().getCode();
        boolean isSystemAttribute = attribute.isHardcoded();
        boolean isFileClass = Constants.File.FQN.isSomeClass(metaClass.getFqn());
        boolean isCommentClass = ru.weldalix.core.shared.Constants.Comment.FQN.isSomeClass(metaClass.getFqn());
        boolean isDescriptionAttr = ObjectUtils.equals(attribute.getCode(), "description");
        boolean isSystemRequired = attribute.isSystemRequired();
        boolean isSystemEditable = attribute.isSystemEditable();
        boolean isSystemUnique = attribute.isSystemUnique();
        boolean isParentAttribute = "parent".equals(attribute.getCode());
        boolean isBackLink = "backBOLinks".equals(attrType); //$NON-NLS-1$

        boolean isEditableType = !ru.weldalix.metainfo.shared.Constants.NOT_EDITABLE_ATTRIBUTE_TYPES.contains(attrType);
        boolean isUniqueType = ru.weldalix.metainfo.shared.Constants.UNIQUE_ATTRIBUTE_TYPES.contains(attrType);
        boolean isEditableInListsType = ru.weldalix.metainfo.shared.Constants.EDITABLE_IN_LISTS_ATTRIBUTE_TYPES
                .contains(attrType);

        // Example: a hardcoded non-description attribute of the file or comment class gets
        // isEditableEnabled false, even when it is system-editable and of an editable type.
        boolean isEditableEnabled = isSystemEditable && !isParentAttribute && isEditableType;
        if ((isFileClass || isCommentClass) && !isDescriptionAttr && isSystemAttribute)
        {
            isEditableEnabled = false;
        }

        // Editing in lists requires the attribute to be editable at all, so any rule that blocks
        // editable also blocks editableInLists.
        boolean isEditableInListsEnabled = isEditableEnabled && isEditableInListsType;

        // && binds tighter than ||, so the trailing file/comment-class group acts as one term,
        // matching the override at 171.
        boolean isRequiredDisabled = !isSystemEditable || isSystemRequired || !isEditableType || isBackLink
                || isParentAttribute || (isFileClass || isCommentClass) && !isDescriptionAttr && isSystemAttribute;
        boolean isUniqueDisabled = !isSystemEditable || isSystemUnique || !isUniqueType || isParentAttribute
                || (isFileClass || isCommentClass) && !isDescriptionAttr && isSystemAttribute;
        boolean disableTimer = isTargetTimerDisabled(attribute);

        // disable only ever turns a control off; passing false leaves its current state, so these
        // calls cannot re-enable what earlier code disabled.
        disable(context, "code", true); //$NON-NLS-1$
        disable(context, "attrType", true); //$NON-NLS-1$
        disable(context, "targetClass", true); //$NON-NLS-1$
        disable(context, "targetCatalog", true); //$NON-NLS-1$
        disable(context, "directLinkTarget", true); //$NON-NLS-1$
        // The timer target is locked for non-timer attributes, and for timer attributes that
        // already name a timer definition.
        disable(context, "targetTimer", disableTimer); //$NON-NLS-1$
        disable(context, "computable", true); //$NON-NLS-1$
        disable(context, "editable", !isEditableEnabled); //$NON-NLS-1$
        disable(context, "editableInLists", !isEditableInListsEnabled); //$NON-NLS-1$
        disable(context, "required", isRequiredDisabled); //$NON-NLS-1$
        disable(context, "unique", isUniqueDisabled); //$NON-NLS-1$
        disable(context, "aggrAttrs", true); //$NON-NLS-1$

        // get returns null if no "inherit" controller is registered; the edit property list
        // includes it, so the dereference relies on that.
        PropertyController inheritCtrl = context.getPropertyControllers().get("inherit"); //$NON-NLS-1$
        // Firing the event here, after the locks above, makes listeners of the inherit control
        // react to its initial value before the base handler finishes binding.
        inheritCtrl.fireValueChangeEvent();
        super.onAfterContainerBind(context);
    }

    private void disable(PropertyContainerContext context, String property, boolean disable)
    {
        if (disable)
        {
            context.setDisabled(property);
        }
    }

    private boolean isTargetTimerDisabled(Attribute attribute)
    {
        // Only types listed in TIMER_ATTRIBUTE_TYPES are cast to TimerAttributeType, so the cast
        // in the else branch cannot meet another type.
        if (!ru.weldalix.metainfo.shared.Constants.TIMER_ATTRIBUTE_TYPES.contains(attribute.getType().getCode()))
        {
            return true;
        }
        else
        {
            TimerAttributeType type = (TimerAttributeType)attribute.getType().cast();
            // Example: a timer attribute with an empty definition code returns false, so the
            // target timer stays selectable.
            return !StringUtilities.isEmpty(type.getTimerDefinitionCode());
        }
    }
}
