package ru.weldalix.core.server.attrdescription;

import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Options passed to a resolver's unwrap: the attribute being converted and whether the value is
 * stripped for a DTO or only described.
 */
public interface WrapperOptions
{
    public static enum Mode
    {
        /**
         * Разворачиваем значение для dto. При этом выполняя все действия, требовавшиеся для
         * таковой операции (например, подкачку значение и т.п.)
         */
        STRIP,
        /**
         * Выполняем описание значения. При этом, для устраивающих нас типов, подходящих для
         * сериализации, мы можем ничего не делать.
         */
        DESCRIBE
    }

    public Attribute getAttribute();

    public Mode getMode();
}
