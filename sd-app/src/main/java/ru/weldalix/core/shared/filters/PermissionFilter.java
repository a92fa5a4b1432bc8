package ru.weldalix.core.shared.filters;

/**
 * Фильтр объектов, на которые у текущего пользователя есть заданное право
 */
public class PermissionFilter implements IObjectFilter
{
    private static final long serialVersionUID = 1L;

    /** Код необходимого права */
    public String permission;

    public PermissionFilter()
    {
    }

    /**
     * @param permission код необходимого права
     */
    public PermissionFilter(String permission)
    {
        this.permission = permission;
    }

    @Override
    public String toString()
    {
        // Example: "has permission 'X'"; there is no JAXB mapping, so this filter is absent from
        // XML forms.
        return "has permission '" + permission + "'";
    }
}
