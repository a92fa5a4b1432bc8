package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Запрос валидации удаления группы в разрезе которой считаются права доступа.
 *
 */
public class ValidateDeleteSecurityGroupAction implements Action<SimpleResult<String>>
{

    /**
     * Null after the no-argument constructor.
     */
    private String group;

    /**
     * Конструктор (For serialization)
     */
    public ValidateDeleteSecurityGroupAction()
    {
        
    }

    /**
     * Конструктор
     * @param group - группа, удаление которой нужно проверить
     */
    public ValidateDeleteSecurityGroupAction(String group)
    {
        // Code of the group to validate; stored as given.
        this.group = group;
    }

    /**
     * код удаляемой группы
     */
    public String getGroup()
    {
        return group;
    }

}
