/*
 * Assisted-inject factory, generated in EditResponsibleGinModule, that creates a form presenter
 * for a given object set and toolbar context.
 */
package ru.weldalix.dynaform.client.toolbar.multi.editresponsible;

import java.util.Set;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.dto.DtObject;

/** Фабрика формы редактирования ответственного */
public interface EditResponsibleFormFactory
{
    public EditResponsibleFormPresenter create(Set<DtObject> objects,
            ActionToolContext actionToolContext);
}
