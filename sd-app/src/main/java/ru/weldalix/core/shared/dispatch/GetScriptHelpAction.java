/*
 * Dispatch action holding one help code string, answered with a SimpleResult of String.
 */
package ru.weldalix.core.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Действие для получения текста подсказки по её коду
 */
public class GetScriptHelpAction implements Action<SimpleResult<String>>
{

    /**
     * Stays null after the no-argument constructor, and no setter exists.
     */
    private String helpCode = null;

    public GetScriptHelpAction()
    {
    }

    public GetScriptHelpAction(String helpCode)
    {
        this.helpCode = helpCode;
    }

    public String getHelpCode()
    {
        return helpCode;
    }
}
