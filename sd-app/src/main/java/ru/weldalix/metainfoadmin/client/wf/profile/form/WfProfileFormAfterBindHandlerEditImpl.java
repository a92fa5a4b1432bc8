/*
 * Runs once the edit form has bound its values, and reads the EDITABLE context value written by
 * WfProfileFormEditValuesInitializerImpl to decide whether the master and slave pickers stay
 * usable.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.form;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;
import ru.weldalix.metainfoadmin.client.common.objectcommands.form.ObjectFormAfterBindHandlerImpl;
import ru.weldalix.metainfoadmin.client.wf.profile.form.WfProfileFormGinModule.WfProfileFormContextPropertyCode;
import ru.weldalix.metainfoadmin.client.wf.profile.form.WfProfileFormGinModule.WfProfileFormPropertyCode;

/**
 * Обработчик-слушатель события завершения привязки данных к полям ввода формы редактирования.
 * Если профиль нередактируемый, поля "master" и "slave" блокируются.
 */
public class WfProfileFormAfterBindHandlerEditImpl extends ObjectFormAfterBindHandlerImpl<ObjectFormEdit, WfProfile>
{
    @Override
    public void onAfterContainerBind(PropertyContainerContext context)
    {
        // The form is displayed first, then fields are disabled, so the lock applies to the shown
        // widgets.
        context.getDisplay().display();
        // The cast unboxes the flag, so a missing EDITABLE value would throw a
        // NullPointerException; the edit initializer always sets it.
        if(!(Boolean)context.getContextValues().getProperty(WfProfileFormContextPropertyCode.EDITABLE))
        {
            context.setDisabled(WfProfileFormPropertyCode.MASTER);
            context.setDisabled(WfProfileFormPropertyCode.SLAVE);
        }
    }
}
