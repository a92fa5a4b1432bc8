/*
 * Base request for editing an object. It carries the edited value of type T, its property map, the
 * attributes wanted on returned objects and an optional form code. Subclasses read value and
 * properties directly, and the other two are set after construction through setters.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.shared.criteria.DtoProperties;

public class AbstractEditObjectAction<T, R extends Result> implements Action<R>
{
    protected T value;
    protected MapProperties properties;
    /**
     * Задаваемые атрибуты выходных объектов
     */
    private DtoProperties resultProperties;

    private String formCode;

    /**
     * Leaves all four fields null, and the no-argument constructors of subclasses rely on it.
     */
    protected AbstractEditObjectAction()
    {
    }

    /**
     * Конструктор
     *
     * @param value
     *            - редактируемое значение
     * @param properties
     *            - свойства
     */
    protected AbstractEditObjectAction(T value, MapProperties properties)
    {
        this.value = value;
        this.properties = properties;
    }

    public String getFormCode()
    {
        return formCode;
    }

    /**
     * @return - {@link MapProperties}.
     */
    public MapProperties getProperties()
    {
        return properties;
    }

    /**
     * Returns this so the form code can be set inline while building the action.
     */
    public AbstractEditObjectAction<T, R> setFormCode(String formCode)
    {
        this.formCode = formCode;
        return this;
    }

    public DtoProperties getResultProperties()
    {
        return resultProperties;
    }

    public void setResultProperties(DtoProperties resultProperties)
    {
        this.resultProperties = resultProperties;
    }
}
