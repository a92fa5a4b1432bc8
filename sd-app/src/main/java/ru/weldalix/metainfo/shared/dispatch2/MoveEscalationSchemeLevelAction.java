package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Запрос сдвига эскалации
 */
public class MoveEscalationSchemeLevelAction implements Action<SimpleResult<Void>>
{
    private String schemeCode;
    /**
     * Primitive ints default to 0 after the serialization constructor.
     */
    private int level;
    /**
     * Only stored and returned here; its meaning and value range are decided by the handler.
     */
    private int moveDirection;

    /**
     * конструктор
     *
     * @param schemeCode - код схемы эскалаци
     * @param level - Уровень эскалации
     * @param moveDirection
     */
    public MoveEscalationSchemeLevelAction(String schemeCode, int level, int moveDirection)
    {
        this.schemeCode = schemeCode;
        this.level = level;
        this.moveDirection = moveDirection;
    }

    /**
     * Конструктор (for serialization)
     */
    protected MoveEscalationSchemeLevelAction()
    {
        //for serialization
    }

    /**
     * Уровень, который нужно сдвинуть
     */
    public int getLevel()
    {
        return level;
    }

    /**
     * Direction value passed to the constructor, returned unchanged.
     */
    public int getMoveDirection()
    {
        return moveDirection;
    }

    /**
     * Код схемы в которой нужно сдвинуть уровень
     */
    public String getSchemeCode()
    {
        return schemeCode;
    }

}
