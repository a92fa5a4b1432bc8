package ru.weldalix.core.server.script.api;

/**
 * Результат массовой операции над файлами хранилища
 */
public interface FilesOperationResult
{
    /**
     * @return количество обработанных файлов
     */
    long getAllCount();

    /**
     * @return количество файлов, при обработке которых возникли ошибки
     */
    long getErrorsCount();
}
