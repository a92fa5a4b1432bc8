package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Удаляет из объекта ответственного
 *
 */
public class UnbindResponsibleAction implements Action<SimpleResult<Void>>, IgnorePageStateAction
{

    /**
     * The list flag defaults to true, so list context applies unless setTree is called.
     */
    private String actionUuid;
    //правда, если действие выполняется в списке, ложь - если в дереве
    private boolean list = true;

    /**
     * Конструктор
     *
     * @param actionUuid
     *            uuid объекта, с которого удаляется ответственный
     */
    public UnbindResponsibleAction(String actionUuid)
    {
        this.actionUuid = actionUuid;
    }

    // конструктор для сериализации
    protected UnbindResponsibleAction()
    {
    }

    public String getActionUuid()
    {
        return actionUuid;
    }

    public boolean isList()
    {
        return list;
    }

    /**
     * Returns this so the flag can be chained onto the constructor.
     */
    public UnbindResponsibleAction setList()
    {
        this.list = true;
        return this;
    }

    /**
     * Switches to tree context; the last of setList or setTree called wins.
     */
    public UnbindResponsibleAction setTree()
    {
        this.list = false;
        return this;
    }
}
