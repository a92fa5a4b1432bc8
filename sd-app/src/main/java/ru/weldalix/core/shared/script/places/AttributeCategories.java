/*
 * Lists the attribute script categories, each with a message key built from its constant name; all
 * except FILTRATION_STATES are catalog categories.
 */
package ru.weldalix.core.shared.script.places;

public enum AttributeCategories implements ScriptCategory
{
    COMPUTABLE, DEFAULT_VALUE, FILTRATION, FILTRATION_STATES, COMPUTABLE_ON_FORM;

    @Override
    public String getTitleCode()
    {
        return "ScriptModulesMessages.AttributeCategories." + name() + ".title";
    }

    @Override
    public boolean isCatalogCategory()
    {
        return this != FILTRATION_STATES;
    }
}
