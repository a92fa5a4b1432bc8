/*
 * Adds to the responsible editor view an init step that takes the presentation context; the
 * factory calls it right after obtaining the view.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.list;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.ResponsibleEditWidget;

public interface ResponsibleListEditWidget extends ResponsibleEditWidget
{
    public void init(PresentationContext context);
}
