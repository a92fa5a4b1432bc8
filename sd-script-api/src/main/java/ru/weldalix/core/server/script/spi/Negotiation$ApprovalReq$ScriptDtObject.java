/*
 * Declares the script-visible attributes of an approval-request negotiation as public final
 * fields, with the same names and types as Negotiation$ScriptDtObject. The class is abstract and
 * implements IScriptDtObject. Every field is initialized to null and never reassigned here, so the
 * @NotNull and @Nullable annotations are the only contract this code gives a reader.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.core.shared.timer.BackTimerDto;
import ru.weldalix.metainfo.shared.IClassFqn;

/**
 * Согласование по изменению
 */
@SuppressWarnings({"ClassOverridesFinalMethod", "unused", "UnnecessarilyQualifiedInnerClassAccess", "UnnecessarilyQualifiedStaticUsage"})
public abstract class Negotiation$ApprovalReq$ScriptDtObject implements IScriptDtObject
{
    @Nullable
    public final ScriptDtOSet<Folder$ScriptDtObject> folders = null;
    @Nullable
    public final String numero = null;
    // metaClass is one of seven @NotNull attributes, along with description, title, state,
    // timeZone, creationDate and serviceTime; by that contract these may be read without a null
    // check.
    @NotNull
    public final IClassFqn metaClass = null;
    @Nullable
    public final Icons$ScriptDtObject icon = null;
    @NotNull
    public final String description = null;
    @Nullable
    public final ScriptDtOSet<Ou$ScriptDtObject> cabOU = null;
    @Nullable
    public final ScriptDate dateEnd = null;
    // Marked @Nullable here, while Negotiation$ScriptDtObject and
    // Negotiation$Negotiation$ScriptDtObject mark source @NotNull. Since sourceR is nullable too,
    // code must handle an approval request that carries neither.
    @Nullable
    public final ChangeRequest$ScriptDtObject source = null;
    @NotNull
    public final String title = null;
    @Nullable
    public final ScriptDate stateStartTime = null;
    @Nullable
    public final BackTimerDto deadLine = null;
    // This is a boxed Long, so unboxing it into a long while it is null throws
    // NullPointerException.
    @Nullable
    public final Long number = null;
    // Typed as ScriptDtOList, while prevNegs uses ScriptDtOSet; nextTasks and prevTasks follow the
    // same split.
    @Nullable
    public final ScriptDtOList<Negotiation$ScriptDtObject> nextNegs = null;
    @Nullable
    public final AggregateContainerWrapper responsible = null;
    @Nullable
    public final ScriptDtOSet<Team$ScriptDtObject> cabTeam = null;
    @NotNull
    public final String state = null;
    @Nullable
    public final String UUID = null;
    @Nullable
    public final Bpm$ScriptDtObject bpmTemplate = null;
    @Nullable
    public final DateTimeInterval period = null;
    @Nullable
    public final ScriptDate lastModifiedDate = null;
    @Nullable
    public final Employee$ScriptDtObject author = null;
    @Nullable
    public final ScriptDtOSet<Employee$ScriptDtObject> cabEmployee = null;
    @Nullable
    public final String RFCsupposed = null;
    @NotNull
    public final Timezone$ScriptDtObject timeZone = null;
    @Nullable
    public final ServiceCall$ScriptDtObject sourceR = null;
    @NotNull
    public final ScriptDate creationDate = null;
    @NotNull
    public final Servicetime$ScriptDtObject serviceTime = null;
    @Nullable
    public final ScriptDtOSet<Task$ScriptDtObject> prevTasks = null;
    @Nullable
    public final ScriptDtOSet<Negotiation$ScriptDtObject> prevNegs = null;
    @Nullable
    public final ScriptDtOList<Task$ScriptDtObject> nextTasks = null;
    @Nullable
    public final System_icons$ScriptDtObject system_icon = null;
    @Nullable
    public final Team$ScriptDtObject responsibleTeam = null;
    @Nullable
    public final ScriptDate removalDate = null;
    // Boolean rather than boolean, so a condition such as if (removed) throws NullPointerException
    // when the value is null.
    @Nullable
    public final Boolean removed = null;
    @Nullable
    public final ScriptDtOList<File$ScriptDtObject> files = null;
    @Nullable
    public final ScriptDtOList<Vote$ScriptDtObject> votes = null;
    @Nullable
    public final ScriptDate responsibleStartTime = null;
    @Nullable
    public final Employee$ScriptDtObject responsibleEmployee = null;
}
