package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.common.shared.utils.IProperties;

/**
 * Редактирование роли
 */
public class EditSecurityRoleAction implements Action<EditSecurityRoleResponse>
{
    private String role;
	private String title;
    private IProperties properties;

    public EditSecurityRoleAction()
    {
    }

    /**
     * Конструктор редактируемой роли
     *
     * @param role - код роли
     * @param title - название роли
     * @param properties - свойства редактируемой роли
     */
    public EditSecurityRoleAction(String role, String title, IProperties properties)
    {
        this.role = role;
        this.title = title;
        // Stored as passed without a copy, so the caller's later changes show in the action.
        this.properties = properties;
    }

    /**
     * Свойства редактируемой роли
     */
    public IProperties getProperties()
    {
        return properties;
    }

    /**
     * Код редактируемой роли
     */
    public String getRole()
    {
        return role;
    }

    /**
     * Название редактируемой роли
     */
    public String getTitle()
    {
        return title;
    }
}
