/*
 * Generic title source for the level form. The type parameter F only distinguishes the add bundle
 * from the edit bundle.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.forms;

import com.google.gwt.i18n.client.LocalizableResource;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;

@LocalizableResource.DefaultLocale("ru")
public interface EscalationSchemeLevelFormMessages<F extends ObjectForm>
{
    String title();
}
