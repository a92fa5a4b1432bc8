package ru.weldalix.metainfo.shared;

import ru.weldalix.core.shared.HasCode;

/**
 * Полное имя атрибута: FQN метакласса и код атрибута
 */
public interface IAttributeFqn extends HasCode
{
    /**
     * @return FQN метакласса
     */
    IClassFqn getClassFqn();

    /**
     * @return код атрибута
     */
    @Override
    String getCode();
}
