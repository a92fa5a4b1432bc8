package ru.weldalix.core.shared;

/**
 * Объекты, имеющие информацию о модуле, из которого пришли.
 * 
 * <br>
 */
public interface HasModule
{

    /**
     * @return для доменных моделей - название модуля, в котором обнаружен/настроен данный объект
     */
    String getModule();

}
