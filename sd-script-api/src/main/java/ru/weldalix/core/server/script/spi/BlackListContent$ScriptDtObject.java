package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Abstract script-side view of a catalog item in the BlackListContent catalog. Its fields are
 * public final and set to null, so reading one directly always gives null at runtime. The fields
 * are the common catalog-item attributes: a parent catalogitem, a code, a folder flag, an ordering
 * position, a color and icon files. It has the same field set as BlackListEmails$ScriptDtObject.
 */
public abstract class BlackListContent$ScriptDtObject implements IScriptDtObject{
    /**
     * Родительская позиция
     * {@code parent -> catalogitem}
     */
    public final @Nullable ru.weldalix.core.server.script.spi.CatalogItem$ScriptDtObject parent = null;

    /**
     * Код
     */
    public final @NotNull String code = null;

    /**
     * Признак папки
     */
    public final @NotNull Boolean folder = null;

    /**
     * с в статусе -> Архив
     */
    public final @Nullable ScriptDate removalDate = null;

    /**
     * Запись и все дочерние удалены
     */
    public final @Nullable Boolean removed = null;

    /**
     * Цвет
     */
    public final @Nullable String color = null;

    /**
     * meta-класс
     * {@code metaClass -> metaClass}
     */
    public final @NotNull IClassFqn metaClass = null;

    /**
     * Иконка
     * {@code icon -> file}
     */
    public final @Nullable ScriptDtOList<ru.weldalix.core.server.script.spi.File$ScriptDtObject> icon = null;

    /**
     * Позиция в списке
     */
    public final @Nullable Long position = null;

    /**
     * UUID
     */
    public final @Nullable String UUID = null;

    /**
     * Название
     */
    public final @NotNull String title = null;
}
