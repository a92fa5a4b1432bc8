/*
 * Localized texts for Wf profile commands, with Russian as the default locale. It extends the
 * shared object messages with two form titles and the attribute caption.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.commands;

import com.google.gwt.i18n.client.LocalizableResource;

import ru.weldalix.metainfo.shared.elements.wf.WfProfile;
import ru.weldalix.metainfoadmin.client.common.objectcommands.ObjectMessages;

@LocalizableResource.DefaultLocale("ru")
public interface WfProfileCommandsMessages extends ObjectMessages<WfProfile>
{
    @Override
    String objectGenitive();

    String editAttrsFormTitle();

    String editCommentsFormTitle();

    String inheritableAttributes();
}
