/*
 * Wraps one pending long-poll request: its uuid, the login and session it belongs to, and the
 * callback that answers it. A connection is answered at most once, because send invokes the
 * callback under a per-instance lock and then marks the connection completed, so every later send
 * returns false. The static extractors and the comparator let the registry filter and order
 * connections. Equality covers only uuid, login and session id, so a connection rebuilt for the
 * same uuid equals the one it replaces.
 */
package ru.weldalix.core.server.comet.connections;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.server.utils.FunctionUtils;
import ru.weldalix.core.shared.comet.CometResponse;
import ru.weldalix.core.shared.comet.events.CometEvent;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Содержит информацию об одном соединении (id, время создания и т.д.)
 */
public class CometConnection
{
    /**
     * One shared empty list that is handed to every empty response, from sendEmpty and from the
     * timeout thread.
     */
    public static final ArrayList<CometEvent> EMPTY_EVENTS = Lists.<CometEvent>newArrayList();

    private static final Logger LOG = LoggerFactory.getLogger(CometConnection.class);
    /**
     * The registry composes these extractors with equalTo predicates to filter the cache by login,
     * completion state or session.
     */
    public static Function<CometConnection, String> LOGIN_EXTRACTOR = FunctionUtils.toProperty(CometConnection.class, String.class, "login");

    public static Function<CometConnection, Boolean> COMPLETED_EXTRACTOR = FunctionUtils.toProperty(CometConnection.class, Boolean.class, "completed");

    public static Function<CometConnection, String> SESSION_ID_EXTRACTOR = FunctionUtils.toProperty(CometConnection.class, String.class, "sessionId");

    public static Function<CometConnection, String> UUID_EXTRACTOR = new Function<CometConnection, String>()
    {
        @Override
        public String apply(CometConnection input)
        {
            return input.uuid();
        }
    };

    /**
     * Sorts newest first by negating the ascending comparison; for connections created at 10:00
     * and 10:05, the 10:05 one comes first.
     */
    public static Comparator<CometConnection> CREATION_DATE_DESC_COMPARATOR = new Comparator<CometConnection>()
    {
        @Override
        public int compare(CometConnection c1, CometConnection c2)
        {
            Date d1 = c1 != null ? c1.getCreationDate() : null;
            Date d2 = c2 != null ? c2.getCreationDate() : null;
            return -ObjectUtils.compare(d1, d2);
        }
    };

    private final String uuid;
    private final String login;
    private final String sessionId;
    /**
     * The callback is not part of equals or hashCode, so two connections with different callbacks
     * but the same uuid, login and session compare equal.
     */
    private final AsyncCallback<CometResponse> callback;
    /**
     * completed содержит в себе возможное состояние для соединений пользователей.
     * <ul>
     * <li>если <b>true</b> – ответ по соединению уже отправлен
     * <li>если <b>false</b> – соединение ожидает своей обработки
     * </ul>
     */
    private volatile Boolean completed = false;

    /**
     * Время создания соединения.
     * При обновлении соединения с тем же uuid сохраняется время первого соединения.
     * Используется для сортировки соединений сессии.
     */
    private Date creationDate = new Date();

    /**
     * Serializes send between the timeout thread and request threads, so the check of completed
     * and the call to onSuccess act as one step.
     */
    private ReentrantLock lock = new ReentrantLock();

    public CometConnection(String uuid, String login, String sessionId, AsyncCallback<CometResponse> callback)
    {
        this.uuid = uuid;
        this.login = login;
        this.sessionId = sessionId;
        this.callback = callback;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (obj == null)
        {
            return false;
        }

        if (getClass() != obj.getClass())
        {
            return false;
        }

        CometConnection other = (CometConnection)obj;

        // The creation date and callback are ignored here. ConnectionsTimeoutThread.removeAll
        // relies on this to drop queue entries for any connection that has the same uuid, login
        // and session.
        return ObjectUtils.equals(uuid, other.uuid) && ObjectUtils.equals(login, other.login) && ObjectUtils.equals(sessionId, other.sessionId);
    }

    public Date getCreationDate()
    {
        return creationDate;
    }

    @CheckForNull
    public String getLogin()
    {
        return login;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    @Override
    public int hashCode()
    {
        return ObjectUtils.hashCode(uuid, login, sessionId);
    }

    /**
     * @return
     *          <p>
     *             <code>true</code>, если ответ по соединению уже отправлен
     *         <p>
     *             <code>false</code> если соединение находится в ожидании обработки
     */
    public Boolean isCompleted()
    {
        return completed;
    }

    /**
     * послать данные в рамках соединения
     * 
     * @param events события для отправки
     * @param waitTime время ожидания, передаваемое клиенту
     * @return true - если данные записались успешно
     */
    public boolean send(ArrayList<CometEvent> events, int waitTime)
    {
        lock.lock();
        try
        {
            boolean sended = false;
            // Once completed is true, send returns false without calling the callback, so a
            // connection that was already answered is never answered twice.
            if(!completed)
            {
                callback.onSuccess(new CometResponse(events, waitTime));
                // Completed is set only after onSuccess returns. If the callback throws, the flag
                // stays false, and a later send can try again.
                completed = true;
                sended = true;
            }
            return sended;
        }
        catch(Throwable t)
        {
            // Exceptions from the callback are logged and reported as a false result, so callers
            // such as the timeout loop never see them.
            LOG.error(t.getMessage(), t);
            return false;
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Sends no events, only the wait time passed in; the registry uses 15000 when it trims a
     * session's extra connections and 60000 when a connection's session has expired.
     */
    public boolean sendEmpty(int waitTime)
    {
        return send(EMPTY_EVENTS, waitTime);
    }

    /**
     * The registry calls this right after construction to carry over the first creation time when
     * a uuid reconnects.
     */
    public void setCreationDate(Date creationDate)
    {
        this.creationDate = creationDate;
    }

    @Override
    public String toString()
    {
        return "[uuid - " + uuid() + ", sessionId -" + getSessionId() + ", login - " + getLogin() + "]";
    }

    public String uuid()
    {
        return uuid;
    }
}
