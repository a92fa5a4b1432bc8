package ru.weldalix.metainfo.shared.script;

/**
 * Утилиты для работы с кодами action-conditions.<br>
 * <br>
 * Код скрипта:<br>
 * [код элемента действия]@[код условия(или объединения)]
 */
public class ActionConditionCodeUtils extends AbstractCodeUtil
{
    /**
     * Создаёт код скрипта.
     * 
     * @param eventActionCode - код элемента действия
     * @param conditionCode - код условия(или объединения)
     * @return код скрипта 
     */
    public static String createCode(String eventActionCode, String conditionCode)
    {
        // Neither code may contain '@', or getConditionCode and getEventActionCode will reject the
        // result.
        return eventActionCode + '@' + conditionCode;
    }
    
    /**
     * Извлекает из кода скрипта код условия(или объединения).
     * @param actionConditionCode - код скрипта.
     * @return код условия(или объединения)
     */
    public static String getConditionCode(String actionConditionCode)
    {
        // Part 1 is the text after the single '@'.
        return extractPart(actionConditionCode, 1, "@");
    }
    
    /**
     * Извлекает из кода скрипта код элемента действия.
     * @param actionConditionCode - код скрипта.
     * @return код элемента действия
     */
    public static String getEventActionCode(String actionConditionCode)
    {
        return extractPart(actionConditionCode, 0, "@");
    }
}
