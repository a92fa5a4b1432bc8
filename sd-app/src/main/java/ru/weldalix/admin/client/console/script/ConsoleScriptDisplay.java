package ru.weldalix.admin.client.console.script;

import com.google.gwt.user.client.ui.Button;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.SimpleFileUpload;

/** Описывает внешний вид формы для выполнения скриптов */
@ImplementedBy(ConsoleScriptDisplayImpl.class)
public interface ConsoleScriptDisplay extends Display
{
    /** Кнопка выполнения скрипта */
    Button getRunScriptButton();

    /** Виджет для загрузки скрипта из файла */
    SimpleFileUpload getScriptFileUpload();

    /** Скрипт */
    String getScriptText();
}
