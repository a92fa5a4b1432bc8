package ru.weldalix.core.server.naming.spi.units;

import com.google.common.base.Function;

import ru.weldalix.core.server.naming.IIdGenerator;

/**
 * Элемент правила нумерации, заменяющий свой шаблон очередным значением генератора
 * идентификаторов
 */
public class GeneratorDependentUnit implements NumericUnit
{
    /**
     * Извлекает генератор идентификаторов элемента
     */
    public static final Function<GeneratorDependentUnit, IIdGenerator> toIdGenerator = new Function<GeneratorDependentUnit, IIdGenerator>()
    {
        @Override
        public IIdGenerator apply(GeneratorDependentUnit input)
        {
            return input.getIdGenerator();
        }
    };

    private final IIdGenerator idGenerator;
    private final String template;
    private final String helpCode;

    /**
     * @param idGenerator генератор идентификаторов
     * @param template шаблон в правиле, например "{N}"
     * @param helpCode код подсказки
     */
    public GeneratorDependentUnit(IIdGenerator idGenerator, String template, String helpCode)
    {
        this.idGenerator = idGenerator;
        this.template = template;
        this.helpCode = helpCode;
    }

    @Override
    public String checkRule(String source)
    {
        return source.replace(template, "");
    }

    @Override
    public long currentPeriod()
    {
        return idGenerator.currentPeriod();
    }

    @Override
    public String getHelpCode()
    {
        return helpCode;
    }

    public IIdGenerator getIdGenerator()
    {
        return idGenerator;
    }

    @Override
    public String getTemplate()
    {
        return template;
    }

    @Override
    public String processRule(String rule, Object object)
    {
        // Значение берется у генератора, только если шаблон есть в правиле, чтобы не расходовать
        // номера последовательности впустую
        if (!rule.contains(template))
        {
            return rule;
        }
        return rule.replace(template, Integer.toString(idGenerator.getId(object)));
    }
}
