/*
 * Declares the Russian-default localized title for the workflow profile edit form, bound by
 * WfProfileFormGinModule as the edit form's messages.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.form;

import com.google.gwt.i18n.client.LocalizableResource;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;
import ru.weldalix.metainfoadmin.client.common.objectcommands.form.ObjectFormMessages;

/**
 * Локализация сообщений формы редактирования БП проекта.
 */
@LocalizableResource.DefaultLocale("ru")
public interface WfProfileFormMessagesEdit extends ObjectFormMessages<ObjectFormEdit, WfProfile>
{
    @Override
    String formTitle();
}
