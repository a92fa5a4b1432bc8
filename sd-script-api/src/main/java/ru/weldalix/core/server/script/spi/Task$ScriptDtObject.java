package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Объект класса Task
 */
public abstract class Task$ScriptDtObject implements IScriptDtObject
{
    /**
     * UUID
     */
    public final @Nullable String UUID = null;

    /**
     * Класс
     */
    public final @NotNull IClassFqn metaClass = null;

    /**
     * Название
     */
    public final @NotNull String title = null;
}
