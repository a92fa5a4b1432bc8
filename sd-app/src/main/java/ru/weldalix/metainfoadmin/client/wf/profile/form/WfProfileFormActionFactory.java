/*
 * Builds the command that saves a workflow profile: create merges two property sets into a new
 * WfProfile and wraps it in a ModifyWfProfileAction. Context values supply code, enabled flag,
 * inheritable attributes and editable flag, which are not among the form's properties, while form
 * values supply what the user entered.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.form;

import java.util.Collection;

import com.google.common.collect.Lists;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.dispatch2.ModifyWfProfileAction;
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;
import ru.weldalix.metainfoadmin.client.common.objectcommands.form.ObjectFormActionFactory;
import ru.weldalix.metainfoadmin.client.wf.profile.form.WfProfileFormGinModule.WfProfileFormContextPropertyCode;
import ru.weldalix.metainfoadmin.client.wf.profile.form.WfProfileFormGinModule.WfProfileFormPropertyCode;

/**
 * Фабрика действий для обнавления профиля.
 */
public class WfProfileFormActionFactory<T extends ObjectForm> implements ObjectFormActionFactory<T, WfProfile>
{
    @SuppressWarnings("unchecked")
    @Override
    public Action<SimpleResult<WfProfile>> create(IProperties contextPropertyValues, IProperties propertyValues)
    {
        // A new object is filled instead of changing a loaded one, so any field not set below
        // keeps WfProfile's default value.
        WfProfile value = new WfProfile();
        value.setCode(contextPropertyValues.getProperty(WfProfileFormContextPropertyCode.CODE));
        value.setEnabled(contextPropertyValues.getProperty(WfProfileFormContextPropertyCode.ENABLED));
        // Guava's Lists.newArrayList copies into a fresh ArrayList and throws on a null argument,
        // so the ATTRIBUTES context value must be present, even if empty.
        value.setInheritableAttributes(
                Lists.newArrayList(contextPropertyValues.<Collection<String>>getProperty(WfProfileFormContextPropertyCode.ATTRIBUTES)));
        value.setEditable(contextPropertyValues.getProperty(WfProfileFormContextPropertyCode.EDITABLE));

        value.setTitle(propertyValues.getProperty(WfProfileFormPropertyCode.TITLE));
        value.setDescription(propertyValues.getProperty(WfProfileFormPropertyCode.DESCRIPTION));
        value.setMaster(propertyValues.getProperty(WfProfileFormPropertyCode.MASTER));
        value.setSlave(propertyValues.getProperty(WfProfileFormPropertyCode.SLAVE));
        // The same copy applies here: DISCONNECTING_STATE needs a non-null collection, for example
        // an empty one when no state is selected.
        value.setDisconnectingStates(Lists.newArrayList(
                propertyValues.<Collection<String>>getProperty(WfProfileFormPropertyCode.DISCONNECTING_STATE)));

        // The action carries the whole profile, so the result type SimpleResult<WfProfile> matches
        // the generic contract of ObjectFormActionFactory.
        return new ModifyWfProfileAction(value);
    }
}
