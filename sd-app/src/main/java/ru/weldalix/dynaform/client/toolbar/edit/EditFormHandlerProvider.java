/*
 * Assisted-inject factory that creates an EditFormHandler from a toolbar context, caption and
 * inline flag.
 */
package ru.weldalix.dynaform.client.toolbar.edit;

import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;

public interface EditFormHandlerProvider
{
    EditFormHandler get(ActionToolContext context, String caption,
            @Assisted("inline") boolean isFormInline);
}
