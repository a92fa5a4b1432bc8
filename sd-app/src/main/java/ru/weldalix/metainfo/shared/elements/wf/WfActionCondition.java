package ru.weldalix.metainfo.shared.elements.wf;

import ru.weldalix.common.shared.Snapshotable;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;
import ru.weldalix.metainfo.shared.elements.HasDeclaredMetaClass;

/**
 * Общее для действий и условий, выполняемых при входе в состояние или выходе из него.
 */
public interface WfActionCondition extends HasCodeAndTitle, HasDeclaredMetaClass, Snapshotable
{
    /**
     * @return свойства (например, текст скрипта в свойстве "script")
     */
    IProperties getProperties();

    /**
     * @return информация о скрипте
     */
    ScriptInfo getScriptInfo();

    /**
     * @return тип действия или условия
     */
    Enum<?> getType();

    /**
     * @return true - выполняется при входе в состояние, false - при выходе из него
     */
    Boolean isPre();
}
