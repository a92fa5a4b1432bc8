package ru.weldalix.advimport.shared.config.mcresolver;

/**
 * Базовый интерфейс для правил определения метакласа, в который будет
 * импортироваться соответствующая запись.
 */
public interface AbstractMetaClassResolver
{

}
