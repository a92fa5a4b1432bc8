package ru.weldalix.core.server.metastorage;

/**
 * @param <T> - тип хранимого на сервере значения
 *
 *        Сериализует и десериализует значения, хранящиеся в АМ
 *        Класс реализации интерфейса должен быть определен как Parameter
 *
 *        <pre>
 *        {@code
 *        &lt;bean class="ru.weldalix.core.server.metastorage.JaxbStorageSerializer"&gt;
 *            &lt;property name="jaxbPackage" value="java.io:javax.xml.bind" /&gt;
 *            &lt;property name="metaStorageType" value="test" /&gt;
 *            &lt;property name="xmlUtils" ref="xmlUtils" /&gt;&amp;dbs.init.storage.serializers#parameter&lt;/code&gt;
 *        &lt;/bean&gt;
 *        }
 *        </pre>
 */
public interface StorageSerializer<T>
{
    /**
     * Десериализует значение из пришедшего с сервера вида
     * @param value
     *            в виде строки
     * @return десериализованное значение
     */
    T deserialize(String value);

    /**
     * Возвращает имя типа, которое обрабатывает данный сериализатор
     * @return
     */
    String getType();

    /**
     * Преобразует десериализованное значение в строку, отправляемую на сервер
     * @param value
     *            десериализованное значение
     * @return десериализованное значение в виде строки
     */
    String serialize(T value);
}
