package ru.weldalix.core.shared.filters;

/**
 * Фильтр сотрудников (или объектов по ответственному сотруднику), непосредственным руководителем которых
 * является заданный сотрудник
 */
public class DirectHeadFilter implements IObjectFilter
{
    /**
     * This class has no JAXB mapping and is absent from the element lists of NotFilter and
     * OrFilter, so it cannot be nested in their XML form.
     */
    private static final long serialVersionUID = 1L;

    /**
     * There are no setters, so both values are fixed by the constructor.
     */
    private String uuid;
    private boolean forResponsible;

    public DirectHeadFilter()
    {
    }

    /**
     * @param uuid идентификатор сотрудника-руководителя
     * @param forResponsible true - проверяется ответственный сотрудник объекта, а не сам объект
     */
    public DirectHeadFilter(String uuid, boolean forResponsible)
    {
        this.uuid = uuid;
        this.forResponsible = forResponsible;
    }

    /**
     * @return идентификатор сотрудника-руководителя
     */
    public String getUuid()
    {
        return uuid;
    }

    /**
     * @return проверяется ли ответственный сотрудник объекта
     */
    public boolean isForResponsible()
    {
        return forResponsible;
    }

    @Override
    public String toString()
    {
        return (forResponsible ? "responsible's " : "") + "direct head is " + uuid;
    }
}
