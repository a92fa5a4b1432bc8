/*
 * Localized texts for the profile screen, with Russian as the default locale.
 */
package ru.weldalix.metainfoadmin.client.wf.profile;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

@LocalizableResource.DefaultLocale("ru")
public interface WfProfileMessages extends Messages
{
    public String disconnectingState();
    
    public String toWfProfiles();
}
