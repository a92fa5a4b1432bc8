package ru.weldalix.core.shared;

import ru.weldalix.common.shared.utils.IProperties;

/**
 * Объект, названия которого на разных языках хранятся в свойствах (код языка - название)
 */
public interface HasLocalizedTitleAsPropterties extends HasLocalizedTitle
{
    /**
     * @return названия объекта на разных языках
     */
    IProperties getTitleAsProperties();
}
