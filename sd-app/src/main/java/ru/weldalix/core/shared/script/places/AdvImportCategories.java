/*
 * Lists the advanced-import script categories, each with a message key built from its constant
 * name; none counts as a catalog category.
 */
package ru.weldalix.core.shared.script.places;

public enum AdvImportCategories implements ScriptCategory
{
    METACLASS_RESOLVER, AFTER_IMPORT, AFTER_PROCESS, BEFORE_PROCESS_ITEM, BEFORE_PROCESS, IMPORT_FILTER,
    CONVERTER_SCRIPT;

    @Override
    public String getTitleCode()
    {
        return "ScriptModulesMessages.AdvImportCategories." + name() + ".title";
    }

    @Override
    public boolean isCatalogCategory()
    {
        return false;
    }
}
