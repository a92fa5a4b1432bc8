/*
 * Lists the escalation script categories, each with a message key built from its constant name and
 * each counted as a catalog category.
 */
package ru.weldalix.core.shared.script.places;

public enum EscalationCategories implements ScriptCategory
{
    SCRIPT, NOTIFICATION_CUSTOMIZATION, CONDITION;

    @Override
    public String getTitleCode()
    {
        return "ScriptModulesMessages.EscalationCategories." + name() + ".title";
    }

    @Override
    public boolean isCatalogCategory()
    {
        return true;
    }
}
