/*
 * Lists the remaining script categories, each with a message key built from its constant name;
 * every one except ADVIMPORT_CONFIG, SCRIPT_MODULE and CONSOLE counts as a catalog category.
 */
package ru.weldalix.core.shared.script.places;

public enum OtherCategories implements ScriptCategory
{
    CTI, CONSOLE, SCHEDULER_TASK, MAIL_PROCESSOR_RULE, MONITORING, REPORT_TEMPLATE, PERMISSIONS, SCRIPT_MODULE,
    ADVIMPORT_CONFIG;

    @Override
    public String getTitleCode()
    {
        return "ScriptModulesMessages.OtherCategories." + name() + ".title";
    }

    @Override
    public boolean isCatalogCategory()
    {
        return this != ADVIMPORT_CONFIG && this != SCRIPT_MODULE && this != CONSOLE;
    }
}
