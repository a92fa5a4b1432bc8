/*
 * Declares, as public final fields, the attributes a script sees on an action object, each typed
 * with another script DTO class of this package. The class is abstract and every field is
 * initialized to null, so it holds no values of its own. NotNull and Nullable state which
 * attributes are declared as always present.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Действие: атрибуты, общие для его типов
 */
public abstract class Action$ScriptDtObject implements IScriptDtObject
{
    /**
     * The source and target fields come in pairs: Template, Attr, State, Kase and Result.
     */
    public final @Nullable Bpm$ScriptDtObject sourceTemplate = null;

    public final @Nullable Prepare$ScriptDtObject prepare = null;

    public final @Nullable ScriptDtOSet<Folder$ScriptDtObject> folders = null;

    public final @Nullable Catalogs$ScriptDtObject sourceResult = null;

    public final @NotNull IClassFqn metaClass = null;

    public final @Nullable String description = null;

    public final @NotNull String title = null;

    public final @Nullable ScriptDate stateStartTime = null;

    public final @Nullable Long number = null;

    /**
     * slaveActions and mainAction link actions of the same type to one another, the first as a
     * list and the second as a single reference.
     */
    public final @Nullable ScriptDtOList<Action$ScriptDtObject> slaveActions = null;

    public final @Nullable MetaStorage$ScriptDtObject sourceAttr = null;

    public final @Nullable MetaStorage$ScriptDtObject targetState = null;

    public final @NotNull ActionType$ScriptDtObject action = null;

    public final @Nullable MetaStorage$ScriptDtObject targetAttr = null;

    public final @NotNull String state = null;

    public final @Nullable String UUID = null;

    public final @Nullable Action$ScriptDtObject mainAction = null;

    public final @Nullable MetaStorage$ScriptDtObject sourceKase = null;

    public final @Nullable ScriptDate lastModifiedDate = null;

    public final @Nullable MetaStorage$ScriptDtObject targetKase = null;

    public final @Nullable Employee$ScriptDtObject author = null;

    public final @NotNull ScriptDate creationDate = null;

    public final @Nullable System_icons$ScriptDtObject rightArrow = null;

    public final @Nullable Catalogs$ScriptDtObject targetResult = null;

    public final @Nullable System_icons$ScriptDtObject system_icon = null;

    public final @Nullable ScriptDate removalDate = null;

    public final @Nullable Boolean removed = null;

    public final @Nullable Catalogs$ScriptDtObject sourceEvent = null;

    /**
     * thisObject is typed as a set of actions, not as a single action.
     */
    public final @Nullable ScriptDtOSet<Action$ScriptDtObject> thisObject = null;

    public final @NotNull MetaStorage$ScriptDtObject sourceState = null;

    public final @Nullable Bpm$ScriptDtObject targetTemplate = null;
}
