package ru.weldalix.core.server.catalog;

import ru.weldalix.common.shared.SnapshotTransient;
import ru.weldalix.core.server.IDisplayableTitled;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderUUIDIdentifiable;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IChild;
import ru.weldalix.core.shared.ICoreRemovable;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Интерфейс элемента справочника.
 */
public interface ICatalogItem<T extends ICatalogItem<T>>
        extends IUUIDIdentifiable,
            IDisplayableTitled,
            ITitled,
            ICoreRemovable,
            IPrefixObjectLoaderUUIDIdentifiable,
            IHasMetaInfo,
            IChild<T>,
            HasCode, SnapshotTransient
{
    /**
     * Возвращает родительский элемент справочника каталога.
     *
     * @return Родительский элемент или {@code null}
     */
    T getParent();

    /**
     * Возвращает положение элемента справочника.
     *
     * @return Положение элемента справочника
     */
    long getPosition();

    /**
     * Возвращает признак папки в справочнике каталога.
     *
     * @return {@code true} - если это папка справочника, иначе {@code false}
     */
    boolean isFolder();

    /**
     * Устанавливает код.
     *
     * @param code Код для установки
     */
    void setCode(String code);

    /**
     * Устанавливает признак папки.
     *
     * @param isFolder Новое значение признака папки
     */
    void setFolder(boolean isFolder);

    /**
     * Устанавливает родительский элемент.
     *
     * @param parent Родительский элемент
     */
    void setParent(T parent);

    /**
     * Устанавливает положение.
     *
     * @param position Положение для установки
     */
    void setPosition(long position);
}
