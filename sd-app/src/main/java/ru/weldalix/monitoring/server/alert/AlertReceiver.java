package ru.weldalix.monitoring.server.alert;

public interface AlertReceiver
{
    /**Прочитать настроечную запись и присоединить события к необходимым контекстам*/
    void connectListeners();
}
