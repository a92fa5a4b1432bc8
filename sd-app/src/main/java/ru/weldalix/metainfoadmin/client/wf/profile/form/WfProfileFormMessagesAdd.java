/*
 * Declares the Russian-default localized title for the workflow profile add form, bound by
 * WfProfileFormGinModule as the add form's messages.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.form;

import com.google.gwt.i18n.client.LocalizableResource;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;
import ru.weldalix.metainfoadmin.client.common.objectcommands.form.ObjectFormMessages;

/**
 * Локализация сообщений формы добавления БП проекта.
 */
@LocalizableResource.DefaultLocale("ru")
public interface WfProfileFormMessagesAdd extends ObjectFormMessages<ObjectFormAdd, WfProfile>
{
    @Override
    String formTitle();
}
