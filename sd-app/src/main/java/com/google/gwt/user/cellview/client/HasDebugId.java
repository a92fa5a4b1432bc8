package com.google.gwt.user.cellview.client;

/**
 * Колонка таблицы с отладочным идентификатором
 */
public interface HasDebugId
{
    /**
     * Identifier of the column used for debugging.
     */
    String getDebugId();
}
