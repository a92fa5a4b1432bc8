package ru.weldalix.core.server.naming.spi.units;

import com.google.common.base.Function;
import com.google.common.base.Strings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
     * Шаблон в правиле с необязательным числом цифр номера после двоеточия, например {N:5}
     */
    private final Pattern pattern;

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
        // The template's last character is replaced by an optional ":width" of one or two digits
        // and a closing brace, so the template must end with "}". For "{N}" this matches "{N}" and
        // "{N:05}" but not "{N:123}".
        this.pattern = Pattern.compile(
                Pattern.quote(template.substring(0, template.length() - 1)) + "(?::(\\d{1,2}))?\\}");
    }

    @Override
    public String checkRule(String source)
    {
        // Removes every occurrence, with or without width, and returns the remaining text.
        return pattern.matcher(source).replaceAll("");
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
        Matcher matcher = pattern.matcher(rule);
        if (!matcher.find())
        {
            return rule;
        }
        // One value serves every occurrence in the rule: with id 7, "{N}-{N:3}" gives "7-007".
        String id = Integer.toString(idGenerator.getId(object));
        StringBuffer result = new StringBuffer();
        do
        {
            String length = matcher.group(1);
            // padStart never truncates: with id 12345, "{N:3}" still gives "12345". The id holds
            // only digits and a minus sign, so appendReplacement finds no $ or \ in it.
            matcher.appendReplacement(result, null == length ? id : Strings.padStart(id, Integer.parseInt(length), '0'));
        }
        while (matcher.find());
        matcher.appendTail(result);
        return result.toString();
    }
}
