/*
 * Dispatch request carrying a ComponentDto with form changes to the server; its result type is
 * parameterised with Void, so no payload comes back.
 */
package ru.weldalix.guic.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Запрос на обработку изменений в форму
 */
public class ApplyFormAction implements Action<SimpleResult<Void>>
{

    private ComponentDto component;

    public ComponentDto getComponent()
    {
        return component;
    }

    public void setComponent(ComponentDto component)
    {
        this.component = component;
    }

}
