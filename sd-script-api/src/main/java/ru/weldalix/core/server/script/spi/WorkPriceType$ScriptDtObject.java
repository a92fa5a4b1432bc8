/*
 * Declares a catalog-style record as public final fields set to null where they are declared, with
 * no methods. Scalars use boxed types, so absence can be null. icon is a ScriptDtOList of file
 * objects rather than a single reference.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class WorkPriceType$ScriptDtObject implements IScriptDtObject
{
    /**
     *  
     *  - ссылка на бизнес-объект 
     */
    @Nullable
    public final CatalogItem$ScriptDtObject parent = null;

    /**
     *  
     *  - строка 200 
     */
    @NotNull
    public final java.lang.String code = null;

    /**
     *  
     *  - логический тип 
     */
    @NotNull
    public final java.lang.Boolean folder = null;

    /**
     *  
     *  - дата с временем 
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ScriptDate removalDate = null;

    /**
     *  
     *  - логический тип 
     */
    @Nullable
    public final java.lang.Boolean removed = null;

    /**
     *  
     *  - строка 200 
     */
    @Nullable
    public final java.lang.String color = null;

    /**
     *  
     *  - FQN класса 
     */
    @NotNull
    public final ru.weldalix.metainfo.shared.IClassFqn metaClass = null;

    /**
     *  
     *  - множественная ссылка на файл 
     */
    @Nullable
    public final ru.weldalix.core.server.script.spi.ScriptDtOList<File$ScriptDtObject> icon = null;

    /**
     *  
     *  - целое число 
     */
    @Nullable
    public final java.lang.Long position = null;

    /**
     *  
     *  - строка 200 
     */
    @Nullable
    public final java.lang.String UUID = null;

    /**
     *  
     *  - строка 
     */
    @NotNull
    public final java.lang.String title = null;

}
