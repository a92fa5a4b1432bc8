package ru.weldalix.guic.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Запрос на получение описания формы.
 */
public class GetFormAction implements Action<ComponentDto>
{
    /**
     * Путь к компоненту формы
     */
    private String form;

    /**
     * The handler passes this path to InterfaceService unchanged.
     */
    public String getForm()
    {
        return form;
    }

    public void setForm(String form)
    {
        this.form = form;
    }
}
