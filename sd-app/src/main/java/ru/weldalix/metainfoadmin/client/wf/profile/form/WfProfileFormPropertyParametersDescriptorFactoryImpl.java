/*
 * Describes how each workflow profile form property is presented, for both add and edit forms:
 * label, required flag, a second code string, position from 0 to 4, and two boolean flags that are
 * true for every property.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.form;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyParametersDescriptorFactoryImpl;
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;
import ru.weldalix.metainfoadmin.client.wf.profile.WfProfileMessages;
import ru.weldalix.metainfoadmin.client.wf.profile.form.WfProfileFormGinModule.WfProfileFormPropertyCode;

/**
 * Фабрика параметров свойств для формы профиля бизнес-процесса.
 */
public class WfProfileFormPropertyParametersDescriptorFactoryImpl<F extends ObjectForm>
        extends PropertyParametersDescriptorFactoryImpl<WfProfile, F>
{    
    @Inject
    CommonMessages messages;
    @Inject
    WfProfileMessages profileMessages;
    
    /**
     * Заполнение свойств формы добавления/редактирования профиля бизнес-процесса.
     */
    @Override
    protected void build()
    {
        //@formatter:off
        register(WfProfileFormPropertyCode.TITLE,       messages.title(),          true,  "title",       0, true, true);
        register(WfProfileFormPropertyCode.DESCRIPTION, messages.description(),    false, "description", 1, true, true);
        // The third argument matches the controller validators: title, master and slave are true
        // and validated, description and disconnectingState are false and unvalidated.
        register(WfProfileFormPropertyCode.MASTER,      messages.master(),         true,  "master",      2, true, true);
        register(WfProfileFormPropertyCode.SLAVE,       messages.slave(),          true,  "slave",       3, true, true);
        // Unlike the others, this label comes from WfProfileMessages rather than CommonMessages.
        register(WfProfileFormPropertyCode.DISCONNECTING_STATE, profileMessages.disconnectingState(),  false,  "disconnectingState",4, true, true);
        //@formatter:on
    }
}
