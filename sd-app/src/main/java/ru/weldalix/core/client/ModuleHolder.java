/*
 * Holds which application part, operator or admin, is current, as a singleton enum value that
 * callers set and query.
 */
package ru.weldalix.core.client;

import javax.inject.Singleton;

/**
 * Класс для хранения текущего модуля (админка, оператор).
 */
@Singleton
public class ModuleHolder
{
    public enum Module
    {
        Operator, Admin;

        public boolean isAdmin()
        {
            return this == Admin;
        }

        public boolean isOperator()
        {
            return this == Operator;
        }
    }

    /**
     * Starts as Operator until setModule is called.
     */
    private Module module = Module.Operator;

    public Module getModule()
    {
        return module;
    }

    public void setModule(Module module)
    {
        this.module = module;
    }

}
