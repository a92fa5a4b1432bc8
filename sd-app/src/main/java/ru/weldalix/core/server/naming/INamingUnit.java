package ru.weldalix.core.server.naming;

/**
 * Implementations carry one naming rule: its template, the help code for the form and the period
 * at which numbering switches over.
 */
public interface INamingUnit
{

    /**
     * Время перехода на другой период
     */
    public long currentPeriod();

    /**
     * Код поля в InputLine для формы создания через вставки кода.
     * @return Код поля
     */
    public String getHelpCode();

    /**
     * Шаблон
     */
    public String getTemplate();

    /**
     * Обрабатывает правило нумерация
     * Актуально для нумератораПравило
     * @param rule - Текущее правило
     * @param object - Объект, для которого вызывается.
     * @return новое значение
     */
    public String processRule(String rule, Object object);

    /**
     * Проверка правила
     */
    public String checkRule(String source);
}
