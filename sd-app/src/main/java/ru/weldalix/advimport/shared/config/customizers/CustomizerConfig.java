package ru.weldalix.advimport.shared.config.customizers;

/**
 * Конфигурационный класс используемый при настройке импорта
 */
public interface CustomizerConfig
{

}
