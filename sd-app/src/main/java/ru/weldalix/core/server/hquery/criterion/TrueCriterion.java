/*
 * Gives a condition that always holds, kept as one shared instance and written as "(1 = 1)".
 */
package ru.weldalix.core.server.hquery.criterion;

import ru.weldalix.core.server.hquery.impl.ParameterNameGenerator;

/**
 * Всегда истинное условие для ключевого слова where.
 */
public class TrueCriterion extends AbstractHCriterion
{
    /**
     * Единичный экземпляр.
     */
    private static final TrueCriterion INSTANCE = new TrueCriterion();

    public static TrueCriterion getInstance()
    {
        return INSTANCE;
    }

    @Override
    public void append(StringBuilder sb, ParameterNameGenerator parameterCounter)
    {
        // The parameter name generator is not used, because this condition binds no values.
        sb.append("(1 = 1)");
    }

    @Override
    public String toString()
    {
        return "(1 = 1)";
    }
}
