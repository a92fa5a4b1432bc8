/*
 * View contract for the settings container: it receives each setting's view, reports save or
 * cancel to one handler and takes part in tab ordering.
 */
package ru.weldalix.core.client.personalsettings;

import ru.weldalix.core.client.forms.HasTabOrder;
import ru.weldalix.core.client.mvp.Display;

public interface PersonalSettingsContainerDisplay extends Display, HasTabOrder
{
    /** Добавили вид настройки */
    void addSettingDisplay2Container(Display display);

    /** Обработчик */
    void setActionHandler(PersonalSettingsContainerActionHandler handler);
}
