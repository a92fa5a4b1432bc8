/*
 * Lists the workflow script categories with name-based message keys; all except WF_SCRIPT_ACTION
 * and WF_SCRIPT_CONDITION are catalog categories.
 */
package ru.weldalix.core.shared.script.places;

public enum WorkflowCategory implements ScriptCategory
{
    PRECONDITION, POSTCONDITION, PREACTION, POSTACTION, WF_SCRIPT_ACTION, WF_SCRIPT_CONDITION;

    @Override
    public String getTitleCode()
    {
        return "ScriptModulesMessages.WorkflowCategory." + name() + ".title";
    }

    @Override
    public boolean isCatalogCategory()
    {
        return this != WF_SCRIPT_ACTION && this != WF_SCRIPT_CONDITION;
    }
}
