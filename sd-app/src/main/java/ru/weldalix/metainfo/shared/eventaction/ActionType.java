/*
 * Kinds of event action, each carrying a title code key that HasTitleCode returns; the constant
 * names match the NotificationEventAction and ScriptEventAction classes.
 */
package ru.weldalix.metainfo.shared.eventaction;

import ru.weldalix.core.shared.HasTitleCode;

public enum ActionType implements HasTitleCode
{

    /** Оповещение */
    NotificationEventAction("ActionType.notification"),

    /** Скрипт */
    ScriptEventAction("ActionType.script"),

    ;
    private String titleCode;

    ActionType(String titleCode)
    {
        this.titleCode = titleCode;
    }

    @Override
    public String getTitleCode()
    {
        return titleCode;
    }

}
