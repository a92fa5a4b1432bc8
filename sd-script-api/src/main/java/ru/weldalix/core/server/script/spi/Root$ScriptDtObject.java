/*
 * Abstract script-facing type whose public final fields describe one record. It holds default
 * responsibility fields, a resolve-time interval, a time zone, an email signature, a head
 * employee, attached files, icons and audit dates. Every field is set to null at its declaration.
 */
package ru.weldalix.core.server.script.spi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.weldalix.common.shared.utils.DateTimeInterval;

public abstract class Root$ScriptDtObject implements IScriptDtObject
{
    @Nullable
    public final Team$ScriptDtObject responsDef_te = null;
    /**
     * A DateTimeInterval from the shared utilities rather than a ScriptDate.
     */
    @Nullable
    public final DateTimeInterval SCResolveTime = null;
    /**
     * An AggregateContainerWrapper kept beside responsDef_te and responsDef_em, which are typed as
     * a team and an employee.
     */
    @Nullable
    public final AggregateContainerWrapper responsDef = null;
    @Nullable
    public final ScriptDate lastModifiedDate = null;
    @Nullable
    public final Employee$ScriptDtObject author = null;
    @NotNull
    public final ru.weldalix.metainfo.shared.IClassFqn metaClass = null;
    /**
     * A list of file objects, so it can hold several attachments or none.
     */
    @Nullable
    public final ScriptDtOList<File$ScriptDtObject> repo = null;
    @Nullable
    public final Icons$ScriptDtObject icon = null;
    @Nullable
    public final Employee$ScriptDtObject responsDef_em = null;
    @Nullable
    public final Timezone$ScriptDtObject timeZone = null;
    @NotNull
    public final ScriptDate creationDate = null;
    @NotNull
    public final java.lang.String title = null;
    @Nullable
    public final java.lang.String emailSignature = null;
    @Nullable
    public final java.lang.Boolean notifUnregist = null;
    @Nullable
    public final Employee$ScriptDtObject head = null;
    @Nullable
    public final System_icons$ScriptDtObject system_icon = null;
    @Nullable
    public final ScriptDate removalDate = null;
    @Nullable
    public final java.lang.Boolean removed = null;
    @Nullable
    public final java.lang.Long NScClDays = null;
    @Nullable
    public final java.lang.String UUID = null;
}
