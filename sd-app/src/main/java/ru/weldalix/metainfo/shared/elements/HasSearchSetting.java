package ru.weldalix.metainfo.shared.elements;

/**
 * Элемент, имеющий настройку поиска
 */
public interface HasSearchSetting
{
    /**
     * @return настройка поиска
     */
    SearchSetting getSearchSetting();

    /**
     * @return настройка поиска без создания новой
     */
    SearchSetting getSearchSettingWithoutAdding();
}
