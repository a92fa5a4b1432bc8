package ru.weldalix.advimport.server;

import ru.weldalix.advimport.shared.config.Config;

/**
 * Implementations may collect several problems and report them together in one exception.
 */
public interface Validator
{
    /**
     * Проверяет корректность конфигурации и объектов, с которыми конфигурация связана.
     * В случае, если проверка не пройдена, выбрасывает {@link ru.weldalix.advimport.server.engine.AdvImportException}.
     * 
     * @param config конфигурация импорта
     */
    void validate(Config config);
}
