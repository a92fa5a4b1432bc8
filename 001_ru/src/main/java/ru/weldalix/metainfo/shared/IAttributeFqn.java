package ru.weldalix.metainfo.shared;

/**
 * Полное имя атрибута: FQN метакласса и код атрибута
 */
public interface IAttributeFqn
{
    /**
     * @return FQN метакласса
     */
    IClassFqn getClassFqn();

    /**
     * @return код атрибута
     */
    String getCode();
}
