package ru.weldalix.core.server.hquery.criterion;

import org.apache.log4j.Logger;

import ru.weldalix.core.server.hquery.impl.ParameterNameGenerator;

/**
 * Заглушка для критерия который всегда ложен. Используется для переменных типа, применение которых в целом возможно. Но
 * для данного типа в качестве параметра передается значение без типа (или типа относящегося к другой ветке).
 */
public final class FalseCriterion extends AbstractHCriterion
{
    /**
     * Отладочный логгер
     */
    private final static Logger _log = Logger.getLogger(FalseCriterion.class);
    
    /**
     * Stateless, so a single shared instance serves every use.
     */
    private final static FalseCriterion INSTANCE = new FalseCriterion();

    public static FalseCriterion getInstance()
    {
    	return INSTANCE;
    }
    
    private FalseCriterion()
    {
    }

    @Override
    public void append(StringBuilder sb, ParameterNameGenerator parameterCounter)
    {
        // "(0 = 1)" is false for every row, so the enclosing query selects nothing; the whole
        // query text built so far is logged as a warning.
        sb.append("(0 = 1)");
        _log.warn("Unnessasary query: " + sb.toString());
    }

    @Override
    public String toString()
    {
        return "(0 = 1)";
    }
}
