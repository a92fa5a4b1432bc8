/*
 * Lists the role script categories with name-based message keys; all three count as catalog
 * categories.
 */
package ru.weldalix.core.shared.script.places;

public enum RoleCategories implements ScriptCategory
{
    ACCESS, OWNERS, LIST_FILTER;

    @Override
    public String getTitleCode()
    {
        return "ScriptModulesMessages.RoleCategories." + name() + ".title";
    }

    @Override
    public boolean isCatalogCategory()
    {
        return true;
    }
}
