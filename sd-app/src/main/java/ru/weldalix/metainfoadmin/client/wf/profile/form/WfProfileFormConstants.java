/*
 * Supplies the list of user-facing property codes for the workflow profile form, shared by the add
 * and edit variants through the generic parameter T.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.form;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;
import ru.weldalix.metainfoadmin.client.common.objectcommands.form.ObjectFormConstants;
import ru.weldalix.metainfoadmin.client.wf.profile.form.WfProfileFormGinModule.WfProfileFormPropertyCode;

/**
 * Постоянные значения для объекта wfProfile.
 */
public class WfProfileFormConstants<T extends ObjectForm> extends ObjectFormConstants<T, WfProfile>
{
    /**
     * Only WfProfileFormPropertyCode values appear here; context codes such as CODE or EDITABLE
     * are passed separately as context values.
     */
    private static final String[] PROPERTIES = new String[] {WfProfileFormPropertyCode.TITLE,
            WfProfileFormPropertyCode.DESCRIPTION,
            WfProfileFormPropertyCode.MASTER,
            WfProfileFormPropertyCode.SLAVE,
            WfProfileFormPropertyCode.DISCONNECTING_STATE};

    /**
     * Возвращает список свойств формы профиля бизнес-процесса.
     */
    @Override
    public String[] properties()
    {
        // The same static array is returned on every call, so callers must not modify it.
        return PROPERTIES;
    }
}
