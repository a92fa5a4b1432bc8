package ru.weldalix.metainfo.server.utils;

/**
 * Компонент, обеспечавающий создание и заполнение контекста {@link CopyAttrContext}, который
 * используется для передачи данных между классами,исполняющими операции копирования аттрибутов.
 *
 */
public interface CopyAttrContextCreator
{
    /**
     * Возвращает проинициализированный контекст {@link CopyAttrContext}, заполненный исходными
     * данными для выполнения операции копирования.
     */
    CopyAttrContext get();
}
