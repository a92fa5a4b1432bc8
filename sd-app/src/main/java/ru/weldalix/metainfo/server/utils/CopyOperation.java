package ru.weldalix.metainfo.server.utils;

import java.util.List;

/**
 * Операция, копирующая значения аттрибута
 */
public interface CopyOperation
{
    /**
     * Копирование значения аттрибута.
     *
     * @param context контекст копирования
     * @param initialAttrs аттрибуты источника
     * @param targetAttr целевой аттрибут
     */
    void process(CopyAttrContext context, List<String> initialAttrs, String targetAttr);
}
