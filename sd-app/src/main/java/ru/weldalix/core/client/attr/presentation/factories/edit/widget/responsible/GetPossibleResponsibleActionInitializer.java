/*
 * Prepares a possible-responsible request from a presentation context. It makes sure the request
 * has a widget identifier, then adds the edited object's class and its UUID, and, when the context
 * value is a DtObject, the selected responsible.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible;

import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.shared.dispatch.GetPossibleResponsibleActionBase;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Заполняет запрос возможных ответственных данными из контекста представления: идентификатор
 * виджета, объект, его класс и текущее значение
 */
@Singleton
public class GetPossibleResponsibleActionInitializer
{
    @Inject
    private ResponsibleIdentifier respIdentifier;

    public void init(PresentationContext context, GetPossibleResponsibleActionBase<?> action)
    {
        // An identifier already set on the request is kept; only a missing one comes from the
        // shared ResponsibleIdentifier.
        if (null == action.getActionUuid())
        {
            action.setActionUuid(respIdentifier.getUUID());
        }
        DtObject object = context.getObject();
        if (null == object)
        {
            // With no object, the request carries only the identifier.
            return;
        }
        action.setFqn(object.getMetainfo());
        action.getUuids().add(object.getUUID());
        Object value = context.getValue();
        if (value instanceof DtObject)
        {
            action.setSelectedValue((DtObject)value);
        }
    }
}
