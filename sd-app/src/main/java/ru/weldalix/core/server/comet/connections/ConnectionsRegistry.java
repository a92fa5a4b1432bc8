package ru.weldalix.core.server.comet.connections;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collection;
import java.util.Set;

import ru.weldalix.core.shared.comet.CometResponse;

/**
 * Реестр для комет-соединений
 *
 */
public interface ConnectionsRegistry
{
    /**
     * Добавляет соединение в реестр
     * <p>
     * Клиент ожидает возможных изменений (в нашем случае - комет-событий), ожидая ответа от сервера.
     * После получения ответа клиент начинает вновь ожидать изменений с сервера.
     *  
     * @param uuid -
     *            соединение
     * @param callback -
     *            обратная ссылка на клиент для передачи данных
     * @return CometConnection
     */
    public CometConnection add(String uuid, AsyncCallback<CometResponse> callback);

    /**
     * Возвращает данные соединения по указанному uuid (с учетом времени жизни соединений).
     *
     * @param uuid id соединения
     * @return информация о соединении
     */
    public CometConnection get(String uuid);

    /** 
     * Возвращает все соединения для логина, в том числе и завершенные, но еще не удаленные из реестра
     * @param login
     * @return Collection<CometConnection>
     */
    public Collection<CometConnection> getAllByLogin(String login);

    /**
     * Возвращает все соединения, ожидающие ответа для логина.
     *
     * @param login
     * @return collection of connections
     */
    public Collection<CometConnection> getWaitingByLogin(String login);

    /**
     * Возвращает все соединения сессии, ожидающие ответа.
     *
     * @param sessionId id сессии
     * @return collection of connections
     */
    public Collection<CometConnection> getWaitingBySession(String sessionId);

    /**
     * Возвращает логины, для которых есть соединения
     * 
     * @return Set<String>
     */
    public Set<String> getWaitingLogins();

    /**
     * Проверка существования непросроченного соединения для логина
     * 
     * @param login
     * @return boolean 
     */
    public boolean isConnected(String login);

    /**
     * Удаляет соединение из реестра
     * 
     * @param uuid соединение
     */
    void remove(String uuid);

    /**
     * Если на данный момент существует более одного соединения для сессии, то все соединения, кроме самого последнего,
     * будут завершены с флагом wait 15 секунд.
     */
    void sessionKeepOneConnection();

}
