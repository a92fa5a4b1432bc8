package ru.weldalix.metainfo.shared;

import ru.weldalix.core.shared.ITitled;

/**
 * FQN метакласса вместе с его названием (для отображения на клиенте без загрузки метакласса).
 * Равенство определяется только FQN, название в нем не участвует.
 */
@SuppressWarnings("serial")
public class TitledClassFqn extends ClassFqn implements ITitled
{
    /**
     * Not final, because the protected no-argument constructor leaves it unset.
     */
    private String title;

    /**
     * @param fqn FQN метакласса
     * @param title название метакласса
     */
    public TitledClassFqn(ClassFqn fqn, String title)
    {
        // Only the id and case are taken from fqn. A null fqn fails here with a
        // NullPointerException.
        super(fqn.getId(), fqn.getCase());
        this.title = title;
    }

    /**
     * Для GWT-сериализации
     */
    protected TitledClassFqn()
    {
    }

    @Override
    public String getTitle()
    {
        // Null for instances made by the no-argument constructor and never filled.
        return title;
    }
}
