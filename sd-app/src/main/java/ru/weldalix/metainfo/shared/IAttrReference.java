package ru.weldalix.metainfo.shared;

/**
 * Ссылка на атрибут метакласса
 */
public interface IAttrReference
{
    /**
     * @return FQN метакласса атрибута
     */
    IClassFqn getClassFqn();
}
