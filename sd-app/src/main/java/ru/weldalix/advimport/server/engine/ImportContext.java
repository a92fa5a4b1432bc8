package ru.weldalix.advimport.server.engine;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.slf4j.Logger;

import ru.weldalix.advimport.shared.config.Mode;

/**
 * Контекст импорта класса, доступный компонентам импорта (источникам, фильтрам, конвертерам,
 * кастомайзерам)
 */
public interface ImportContext
{
    /**
     * Подставляет значения параметров в каждое из значений
     */
    Collection<String> evaluate(Collection<String> values);

    /**
     * Подставляет значения параметров в значение
     */
    String evaluate(@Nullable String value);

    /**
     * @return лог импорта
     */
    Logger getLogger();

    /**
     * @return режимы импорта
     */
    List<Mode> getModes();

    /**
     * @return вычисленные параметры импорта
     */
    Map<String, String> getParameters();

    /**
     * Увеличивает счетчик ошибок импорта
     */
    void incrementErrors();
}
