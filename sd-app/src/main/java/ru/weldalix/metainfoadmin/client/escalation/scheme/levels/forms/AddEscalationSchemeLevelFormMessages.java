/*
 * Russian-default GWT message bundle giving the add form's dialog title, keyed by ObjectFormAdd,
 * the type argument AddEscalationSchemeLevelForm passes to its base class.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;

@LocalizableResource.DefaultLocale("ru")
public interface AddEscalationSchemeLevelFormMessages extends EscalationSchemeLevelFormMessages<ObjectFormAdd>,
        Messages
{
    @Override
    String title();
}
