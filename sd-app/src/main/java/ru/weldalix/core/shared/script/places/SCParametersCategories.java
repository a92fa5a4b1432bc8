/*
 * Lists the service-parameter script categories with name-based message keys; both count as
 * catalog categories.
 */
package ru.weldalix.core.shared.script.places;

public enum SCParametersCategories implements ScriptCategory
{
    AGREEMENTS, SERVICES;

    @Override
    public String getTitleCode()
    {
        return "ScriptModulesMessages.SCParametersCategories." + name() + ".title";
    }

    @Override
    public boolean isCatalogCategory()
    {
        return true;
    }
}
