/*
 * Abstract script-facing type whose public final fields describe one problem record: its text
 * fields, state and timing dates, and responsible team and employee. It also links to related
 * service calls, change requests, tasks, KB entries and ObjectBase objects. It declares the same
 * fields, types and annotations as Problem$ScriptDtObject, but neither class extends the other, so
 * one cannot be passed where the other is declared. Every field is set to null where declared.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Problem$Problem$ScriptDtObject implements IScriptDtObject
{
    /**
     * The links to folders, service calls, touchServices, KEs and categories are ScriptDtOSet.
     * Work records, tasks, change requests and the KB fields are ScriptDtOList.
     */
    @Nullable
    public final ScriptDtOSet<Folder$ScriptDtObject> folders = null;
    @Nullable
    public final ScriptDate factProbDate = null;
    @Nullable
    public final ScriptDtOSet<ServiceCall$ScriptDtObject> serviceCalls = null;
    @NotNull
    public final ru.weldalix.metainfo.shared.IClassFqn metaClass = null;
    @Nullable
    public final SlmService$ScriptDtObject serviceChoise = null;
    /**
     * A single Icons object, unlike the catalog types in this package, whose icon is a list of
     * files.
     */
    @Nullable
    public final Icons$ScriptDtObject icon = null;
    @Nullable
    public final java.lang.Long objectNumber = null;
    @Nullable
    public final ScriptDtOList<KB$ScriptDtObject> probleDecision = null;
    @NotNull
    public final java.lang.String description = null;
    @NotNull
    public final java.lang.String title = null;
    @Nullable
    public final ScriptDate stateStartTime = null;
    @Nullable
    public final ScriptDate postponeTill = null;
    @Nullable
    public final ScriptDtOList<WorkRecord$ScriptDtObject> workRecords = null;
    @Nullable
    public final ObjectBase$ScriptDtObject rootCI = null;
    @Nullable
    public final java.lang.Long number = null;
    @Nullable
    public final ScriptDtOSet<SlmService$ScriptDtObject> touchServices = null;
    @Nullable
    public final java.lang.String solution = null;
    /**
     * Typed as AggregateContainerWrapper, separately from the responsibleTeam and
     * responsibleEmployee fields further down.
     */
    @Nullable
    public final AggregateContainerWrapper responsible = null;
    @Nullable
    public final ScriptDtOSet<ObjectBase$ScriptDtObject> KEs = null;
    @Nullable
    public final java.lang.String rootCause = null;
    @NotNull
    public final java.lang.String state = null;
    @Nullable
    public final ScriptDtOSet<Category$ScriptDtObject> categories = null;
    @Nullable
    public final java.lang.String UUID = null;
    @Nullable
    public final ScriptDate deadline = null;
    @Nullable
    public final ScriptDtOList<ChangeRequest$ScriptDtObject> changeRequests = null;
    @Nullable
    public final ScriptDtOList<Task$ScriptDtObject> tasks = null;
    @Nullable
    public final ScriptDate lastModifiedDate = null;
    @Nullable
    public final Employee$ScriptDtObject author = null;
    @NotNull
    public final ScriptDate creationDate = null;
    @Nullable
    public final java.lang.String rootDescr = null;
    @Nullable
    public final System_icons$ScriptDtObject system_icon = null;
    @Nullable
    public final Team$ScriptDtObject responsibleTeam = null;
    @Nullable
    public final ScriptDate removalDate = null;
    @Nullable
    public final java.lang.Boolean removed = null;
    @Nullable
    public final ScriptDtOList<KB$ScriptDtObject> KBArticles = null;
    @Nullable
    public final java.lang.String workAroundText = null;
    @Nullable
    public final ScriptDate responsibleStartTime = null;
    @Nullable
    public final Employee$ScriptDtObject responsibleEmployee = null;
}
