/*
 * Dispatch request that sends a ComponentDto to the server and receives a ComponentDto back as its
 * result.
 */
package ru.weldalix.guic.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Запрос на обновление формы.
 */
public class RefreshFormAction implements Action<ComponentDto>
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
