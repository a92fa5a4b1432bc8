/*
 * Declares the attribute shape, as null-initialized public final fields on an abstract
 * IScriptDtObject, that the FontIcons, IconsFolder and VectorIcons classes repeat field for field
 * and that IconsForControls extends with iconDark and iconLight. Those classes repeat the
 * declarations rather than extend this one.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

@SuppressWarnings("InstanceVariableMayNotBeInitialized")
public abstract class Sys_icon$ScriptDtObject implements IScriptDtObject
{
    @Nullable
    public final CatalogItem$ScriptDtObject parent = null;
    @NotNull    
    public final String code = null;    
    @Nullable
    public final String color = null;
    @NotNull    
    public final IClassFqn metaClass = null;    
    @Nullable
    public final ScriptDtOList<File$ScriptDtObject> icon = null;
    @NotNull    
    public final String title = null;    
    @NotNull    
    public final Boolean folder = null;    
    @Nullable
    public final Boolean system = null;    
    @Nullable
    public final ScriptDate removalDate = null;
    @Nullable
    public final Boolean removed = null;    
    @Nullable
    public final Boolean correctColor = null;    
    @Nullable
    public final Long position = null;    
    @Nullable
    public final String UUID = null;
}
