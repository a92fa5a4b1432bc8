/*
 * Prefills the edit form from an existing WfProfile: visible fields go to the form property
 * values, bookkeeping values go to the context values. WfProfileFormActionFactory later reads both
 * sets back to rebuild the profile, and the after-bind handler reads EDITABLE to lock master and
 * slave.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.form;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;
import ru.weldalix.metainfoadmin.client.common.objectcommands.form.ObjectFormPropertiesInitializerImpl;
import ru.weldalix.metainfoadmin.client.wf.profile.form.WfProfileFormGinModule.WfProfileFormContextPropertyCode;
import ru.weldalix.metainfoadmin.client.wf.profile.form.WfProfileFormGinModule.WfProfileFormPropertyCode;

/**
 * Заполнение значения формы редактирования профиля бизнес-процесса. 
 */
public class WfProfileFormEditValuesInitializerImpl
        extends ObjectFormPropertiesInitializerImpl<ObjectFormEdit, WfProfile>
{
    @Override
    public void setPropertyValues(WfProfile value, IProperties propertyValues, IProperties contextPropertyValues)
    {
        // Master and slave are stored as the profile returns them; they feed the metaclass tree
        // pickers registered in the controller factory.
        propertyValues.setProperty(WfProfileFormPropertyCode.MASTER, value.getMaster());
        propertyValues.setProperty(WfProfileFormPropertyCode.SLAVE, value.getSlave());
        propertyValues.setProperty(WfProfileFormPropertyCode.DESCRIPTION, value.getDescription());
        propertyValues.setProperty(WfProfileFormPropertyCode.TITLE, value.getTitle());
        propertyValues.setProperty(
                WfProfileFormPropertyCode.DISCONNECTING_STATE,
                value.getDisconnectingStates());

        // getMaster() is dereferenced here, so an edited profile without a master would fail
        // before the form opens.
        contextPropertyValues.setProperty(
                WfProfileFormContextPropertyCode.FOLDER,
                value.getMaster().getMetaClass().fqnOfClass());
        contextPropertyValues.setProperty(WfProfileFormContextPropertyCode.CODE, value.getCode());
        // The action factory passes ATTRIBUTES and DISCONNECTING_STATE to Lists.newArrayList, so
        // these collections must not be null.
        contextPropertyValues.setProperty(WfProfileFormContextPropertyCode.ATTRIBUTES, value.getInheritableAttributes());
        // EDITABLE must be set, since the after-bind handler unboxes it without a null check.
        contextPropertyValues.setProperty(WfProfileFormContextPropertyCode.EDITABLE, value.isEditable());
        contextPropertyValues.setProperty(WfProfileFormContextPropertyCode.ENABLED, value.isEnabled());
    }
}
