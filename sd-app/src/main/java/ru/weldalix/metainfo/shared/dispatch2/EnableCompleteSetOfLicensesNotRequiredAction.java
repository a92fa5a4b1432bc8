/*
 * Action with an empty result that carries one boolean switching the
 * complete-set-of-licenses-not-required setting on or off.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.EmptyResult;

/**
 * Действия включающие/выключающие необходимость наличия полного комплекта лицензий
 *
 */
public class EnableCompleteSetOfLicensesNotRequiredAction implements Action<EmptyResult>
{
    /**
     * Состояние настройки
     */
    private boolean isEnable;

    public EnableCompleteSetOfLicensesNotRequiredAction(boolean isEnable)
    {
        this.isEnable = isEnable;
    }

    /**
     * Serialization constructor; the flag keeps Java's default of false for an instance built this
     * way.
     */
    protected EnableCompleteSetOfLicensesNotRequiredAction()
    {
    }

    /**
     * Возвращает состояние настройки
     */
    public boolean isEnable()
    {
        return isEnable;
    }
}
