/*
 * Declares the attributes of one script object as null-initialized public final fields on an
 * abstract IScriptDtObject with no constructor or methods. Its field names, types and annotations
 * match System_icons$ScriptDtObject; the Sys_icon classes repeat them and add system and
 * correctColor.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

@SuppressWarnings("InstanceVariableMayNotBeInitialized")
public abstract class SupportType$ScriptDtObject implements IScriptDtObject
{
    @Nullable
    public final CatalogItem$ScriptDtObject parent = null;
    @NotNull    
    public final String code = null;    
    @NotNull    
    public final Boolean folder = null;    
    @Nullable
    public final ScriptDate removalDate = null;
    @Nullable
    public final Boolean removed = null;    
    @Nullable
    public final String color = null;
    @NotNull    
    public final IClassFqn metaClass = null;    
    @Nullable
    public final ScriptDtOList<File$ScriptDtObject> icon = null;
    @Nullable
    public final Long position = null;    
    @Nullable
    public final String UUID = null;
    @NotNull    
    public final String title = null;    
}
