/*
 * Declares the same null-initialized public final fields as Sys_icon$ScriptDtObject on an abstract
 * IScriptDtObject, plus two nullable String fields, iconDark and iconLight, placed between system
 * and removalDate. Those two fields make it the only Sys_icon class here whose field set differs
 * from the others.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

@SuppressWarnings("InstanceVariableMayNotBeInitialized")
public abstract class Sys_icon$IconsForControls$ScriptDtObject implements IScriptDtObject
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
    /**
     * Unlike icon, which is a ScriptDtOList of File$ScriptDtObject, iconDark and iconLight are
     * plain Strings.
     */
    @Nullable
    public final String iconDark = null;
    @Nullable
    public final String iconLight = null;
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
