package ru.weldalix.metainfo.shared.script;

/**
 * Утилиты для работы со скриптами для правил рабочих процессов.<br>
 * <br>
 * Код скрипта:<br>
 * [fqn класса]@[код состояния]:[код действия или условия].<br>
 * <p>
 * Пример:<br>
 * 
 * <pre>
 * serviceCall@createdState:addCopy
 * </pre>
 */
public class WorkflowLocationUtils extends AbstractCodeUtil {

    /**
     * Создаёт код скрипта.
     * 
     * @param classFqn - класс
     * @param stateCode - код состояния
     * @param actionOrConditionCode - код действия или условия
     * @return код скрипта 
     */
    public static String createLocation(String classFqn, String stateCode, String actionOrConditionCode) {
        return classFqn + '@' + stateCode + ':' + actionOrConditionCode;
    }

    /**
     * Извлекает код действия или условия из части кода скрипта вида [код состояния]:[код действия или условия].
     * 
     * @param location - часть кода скрипта.
     * @return код условия или действия
     */
    public static String extractActionOrConditionCode(String location) {
        // Expects only the "state:action" part. Given a whole code, it throws unless there is
        // exactly one ':'.
        return extractCodePart(location, 1);

    }

    /**
     * То же, что и {@link #extractActionOrConditionCode(String)}, но из полного кода скрипта.
     */
    public static String extractActionOrConditionCodeFromWhole(String location) {
        // For "serviceCall@createdState:addCopy" this returns "addCopy".
        return extractCodePart(extractLocationPart(location, 1), 1);
    }

    /**
     * Извлекает код состояния из части кода скрипта вида [код состояния]:[код действия или условия].
     * 
     * @param location - часть кода скрипта.
     * @return код состояния
     */
    public static String extractStateCode(String location) {
        return extractCodePart(location, 0);

    }

    public static String extractStateCodeFromWhole(String location) {
        // For "serviceCall@createdState:addCopy" this returns "createdState".
        return extractCodePart(extractLocationPart(location, 1), 0);
    }

    /**
     * Returns the text before '@', for example "serviceCall".
     */
    public static String getClassFqn(String location) {

        int part = 0;
        return extractLocationPart(location, part);
    }

    public static String getCodePart(String location) {
        int part = 1;
        return extractLocationPart(location, part);
    }

    /**
     * Here ':' separates the state from the action code. This is the reverse of the private helper
     * names in PermissionCodeUtils.
     */
    private static String extractCodePart(String codePart, int part) {
        String splitter = ":";
        return extractPart(codePart, part, splitter);
    }

    private static String extractLocationPart(String location, int part) {
        String splitter = "@";
        return extractPart(location, part, splitter);
    }

}
