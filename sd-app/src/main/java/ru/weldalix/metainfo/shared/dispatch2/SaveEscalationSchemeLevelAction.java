package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevelClient;

/**
 * Запрос на сохранение нового уровня эскалации
 */
public class SaveEscalationSchemeLevelAction implements Action<SimpleResult<EscalationSchemeLevel>>
{
    /**
     * The client-side level type is sent, while the result carries EscalationSchemeLevel.
     */
    private EscalationSchemeLevelClient level;
    /**
     * Scheme the level is added to; null after the serialization constructor.
     */
    private String schemeCode;

    /**
     * Конструктор
     *
     * @param level - уровень эскалации
     * @param schemeCode - код схемы эскалации для которой создают уровень
     */
    public SaveEscalationSchemeLevelAction(EscalationSchemeLevelClient level, String schemeCode)
    {
        // Both values are stored as given; no check for null.
        this.level = level;
        this.schemeCode = schemeCode;
    }

    /**
     * Конструктор (for serialization)
     */
    protected SaveEscalationSchemeLevelAction()
    {
        //for serialization
    }

    /**
     * Новый уровень эскалации
     */
    public EscalationSchemeLevelClient getLevel()
    {
        return level;
    }

    /**
     * Код схемы эскалации
     */
    public String getSchemeCode()
    {
        return schemeCode;
    }

}
