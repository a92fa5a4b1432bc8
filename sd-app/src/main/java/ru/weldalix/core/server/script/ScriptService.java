package ru.weldalix.core.server.script;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ru.weldalix.core.server.script.spi.limits.ScriptImportTemplate;
import ru.weldalix.core.server.script.spi.limits.ScriptInfo;
import ru.weldalix.core.server.script.spi.limits.ScriptMethodCallTemplate;
import ru.weldalix.core.shared.Script;

/**
 * Стратегия для разбора и выполнения скриптов.<p>
 * Биндингом для скрипта является переменная с названием sourceObject (если скрипт выполняется для определенного объекта)
 */
public interface ScriptService extends Cloneable
{
    /**
     * Константы с названиями параметров, передаваемых в скрипт
     */
    public class Constants
    {
        /**
         * Биндинги, зависящие от роли
         */
        public static final List<String> ROLE_BINDINGS =
                Collections.unmodifiableList(Arrays.asList("sourceObject", "subject", "user", "oldSubject"));

        /**
         * Текущий субъект доступа, для которого рассматривается роль
         */
        public static final String SUBJECT = "subject";

        /**
         * Names below are the binding variables scripts see; renaming a value breaks existing
         * scripts that use it.
         */
        public static final String CURRENT_SUBJECT = "currentSubject";

        public static final String CURRENT_FILE = "currentFile";

        public static final String CURRENT_COMMENT = "currentComment";

        /**
         * Объект, для которого рассматривается роль
         */
        public static final String SOURCE_OBJECT = "sourceObject";

        /**
         * Старый субъект доступа при смене текущего
         */
        public static final String OLD_SUBJECT = "oldSubject";

        /**
         * Пользователь, выполняющий действие
         */
        public static final String ACTION_USER = "user";

        /**
         * Текст задаваемого пользователем комментария
         */
        public static final String COMMENT = "comment";

        /**
         * Возможные состояния
         */
        public static final String POSSIBLE_STATES = "possibleStates";

        /**
         * Binding name for the client IP address.
         */
        public static final String IP_ADDRESS = "ip";

        public static final String ESCALATION_LEVEL = "escalationLevel";

        /**
         * Service objects exposed to scripts under these names.
         */
        public static final String API_PARAM = "api";

        public static final String MODULES_PARAM = "modules";

        public static final String BEAN_FACTORY_PARAM = "beanFactory";

        public static final String DISPATCH_PARAM = "dispatch";

        public static final String DAOFACTORY_PARAM = "daoFactory";

        public static final String METAINFO_UTILS_PARAM = "metainfoUtils";

        public static final String APP_VERSION_PARAM = "appVersion";

        public static final String LOGGER_PARAM = "logger";

        public static final String UTILS_PARAM = "utils";

        public static final String NOTIFICATION_PARAM = "notification";

        public static final String PERMITTED_FQNS_PARAM = "permittedFqns";

        public static final String MESSAGE_PARAM = "message";

        /**
         * Binding for the wrapped script object.
         */
        public static final String WRAPPED_SCRIPT_PARAM = "wrapped";

        public static final String CURRENT_TASK_INFO = "currentTaskInfo";

        public static final String INITIAL_VALUES = "initialValues";
    }

    <T> T execute(Script script);

    <T> T execute(Script script, Map<String, Object> params);

    <T> T executeFunction(Script script, String funcName);

    <T> T executeFunction(Script script, String funcName, Object arg);

    /**
     * Выполняет функцию скрипта с несколькими аргументами
     */
    <T> T executeFunction(Script script, String funcName, Object... args);

    /**
     * Выполняет скрипт
     *
     * @param script             скрипт
     * @param params             параметры
     * @return результат выполнения скрипта
     */
    <T> T execute(Script script, Map<String, Object> params, boolean compatibilityParams);

    <T> T executeFunction(Script script, String funcName, Object arg, Map<String, Object> params);

    /**
     * Возвращает сведения о скрипте
     */
    ScriptInfo extractScriptInfo(Script script);

    /**
     * Возвращает true в случае, когда для скрипта {@code script}
     * определена функция {@code methodName}, иначе false
     */
    boolean hasMethod(Script script, String methodName);

    /**
     * Возвращает true в случае, когда для скрипта {@code script}
     * определена функция {@code methodName}, иначе false
     */
    boolean hasMethod(Script script, String methodName, Object... args);

    /**
     * Проверяет наличие модуля {@code module}
     */
    boolean hasModule(String module);

    /**
     * Returns whether the script passes validation without running it.
     */
    boolean isScriptValid(Script script);

    /**
     * Перезагружает все скриптовые модули.
     */
    void reloadModules();

    /**
     * Заполняет шаблон значениями из параметров.
     *
     * @param params Карта с параметрами
     * @return Результат подстановки значений в шаблон
     */
    String runTemplate(String template, Map<String, Object> params);

    /**
     * Заполняет шаблон значениями из параметров.
     *
     * @param params         Карта с параметрами
     * @return Результат подстановки значений в шаблон
     */
    String runTemplate(String template, Map<String, Object> params, ru.weldalix.core.shared.ScriptInfo sourceLocation);

    /**
     * Устанавливает разрешенные в скриптах методы
     * @param allowedClassMethods - разрешенные методы
     */
    void setAllowedClassMethods(Collection<ScriptMethodCallTemplate> allowedClassMethods);

    /**
     * Устанавливает пакеты разрешенные для импорта в скриптах
     * @param importPackages - импортируемые пакеты
     */
    void setImportsWhiteList(Collection<ScriptImportTemplate> importPackages);
}
