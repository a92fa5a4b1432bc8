/*
 * Russian-default GWT message bundle giving the edit form's dialog title, keyed by ObjectFormEdit,
 * the type argument EditEscalationSchemeLevelForm passes to its base class.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;

@LocalizableResource.DefaultLocale("ru")
public interface EditEscalationSchemeLevelFormMessages extends EscalationSchemeLevelFormMessages<ObjectFormEdit>,
        Messages
{
    @Override
    String title();
}
