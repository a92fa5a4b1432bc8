package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Объект для скрипта [Состояние заказа]
 */
public abstract class OrderState$ScriptDtObject implements IScriptDtObject
{
    /**Родитель*/
    public final @Nullable CatalogItem$ScriptDtObject parent = null;

    /**Технический код*/
    public final @NotNull String code = null;

    /**Признак папки*/
    public final @NotNull Boolean folder = null;

    /**Дата удаления*/
    public final @Nullable ScriptDate removalDate = null;

    /**Удалён*/
    public final @Nullable Boolean removed = null;

    /**Цвет иконки*/
    public final @Nullable String color = null;

    public final @NotNull IClassFqn metaClass = null;

    /**Иконка*/
    public final @Nullable ScriptDtOList<File$ScriptDtObject> icon = null;

    /**Позиция в списке*/
    public final @Nullable Long position = null;

    public final @Nullable String UUID = null;

    /**Название*/
    public final @NotNull String title = null;
}
