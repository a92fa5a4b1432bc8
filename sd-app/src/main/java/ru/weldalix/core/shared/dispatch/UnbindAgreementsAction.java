/*
 * Sends one agreement identifier to the server for removal; the reply type SimpleResult<Void>
 * carries no value.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Действие, удаляющее согласование
 *
 */

public class UnbindAgreementsAction implements Action<SimpleResult<Void>>
{
    /**
     * Stays null when built through the protected serialization constructor.
     */
    private String actionUuid;
    /**
     * Конструктор
     *
     * @param actionUuid
     *      идентификатор согласования
     */
    public UnbindAgreementsAction(String actionUuid)
    {
        this.actionUuid = actionUuid;
    }

    // Конструктор для сериализации
    protected UnbindAgreementsAction()
    {
    }

    public String getActionUuid()
    {
        return actionUuid;
    }
}
