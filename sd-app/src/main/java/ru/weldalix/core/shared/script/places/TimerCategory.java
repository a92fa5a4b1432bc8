/*
 * Lists the timer script categories with name-based message keys; all except TIMER_CONDITION are
 * catalog categories.
 */
package ru.weldalix.core.shared.script.places;

public enum TimerCategory implements ScriptCategory
{
    PAUSE, RESUME, START, STOP, TIMER_CONDITION;

    @Override
    public String getTitleCode()
    {
        return "ScriptModulesMessages.TimerCategory." + name() + ".title";
    }

    @Override
    public boolean isCatalogCategory()
    {
        return this != TIMER_CONDITION;
    }
}
