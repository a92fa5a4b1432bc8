/*
 * Localized messages for a profile part, with Russian as default; T separates the bindings of each
 * part.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.parts;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

@LocalizableResource.DefaultLocale("ru")
public interface WfProfilePartMessages<T extends WfProfilePart> extends Messages
{
    String title();
}
