package ru.weldalix.core.server.script.spi;

import ru.weldalix.core.shared.dto.DtObject;

/**
 * Класс для улучшения производительности генератора при столкновении с объектом. Позволяет при работе со скриптом брать
 * данные не из памяти приложения, а из БД.
 * 
 *     Запускать тогда, когда других способов получить данные нет.
 */
public class LazyScriptDtObject extends AbstractLazyScriptDtObject
{

    /**
     * True while the object still holds only its UUID-level data; cleared after a database load.
     */
    boolean uuidObject;

    public LazyScriptDtObject(DtObject delegate, ScriptDtOHelper helper, ScriptUtils scriptUtils, boolean uuidObject)
    {
        super(delegate, helper, scriptUtils);
        this.uuidObject = uuidObject;
    }

    public boolean isUuidObject()
    {
        return uuidObject;
    }

    /**
     * Сообщение для отладки. При работе с объектом скрипт ожидал получить базовые данные, но потребовал получить
     * дополнительно
     */
    @Override
    protected void afterLoadRealObject(String name)
    {
        super.afterLoadRealObject(name);
        uuidObject = false;
    }

}
