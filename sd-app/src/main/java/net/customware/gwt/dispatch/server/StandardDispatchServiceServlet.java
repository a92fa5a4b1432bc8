/*
 * GWT RPC servlet that takes each client action, sets the locale from the session, stores the
 * action in a thread-bound RPC context, and passes it to the injected Dispatch. Failures are
 * mapped to exceptions the client can receive. Its fields are filled by Spring autowiring once the
 * servlet is initialised. Every serialized request is reported to the request statistics before
 * GWT deserializes it.
 */
package net.customware.gwt.dispatch.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import javax.inject.Inject;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import net.customware.gwt.dispatch.client.standard.StandardDispatchService;
import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.DispatchException;
import net.customware.gwt.dispatch.shared.Result;
import net.customware.gwt.dispatch.shared.ServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.server.LocaleUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.dispatch.Dispatch;
import ru.weldalix.core.server.dispatch.RPCContextHolder;
import ru.weldalix.core.server.dispatch.mbean.RPCRequestStatistic;

/**
 * Сервлет {@link StandardDispatchService}: через него каждый вызов клиента доходит до своего
 * {@link ActionHandler}. Обработчик находится и выполняется серверным диспатчером
 * ({@link Dispatch}). Ошибка выполнения возвращается клиенту как {@link ServiceException}, а
 * {@link DispatchException} - как есть.
 */
public class StandardDispatchServiceServlet extends RemoteServiceServlet implements StandardDispatchService
{
    private static final long serialVersionUID = 1L;

    private static final Logger LOG = LoggerFactory.getLogger(StandardDispatchServiceServlet.class);

    @Inject
    private Dispatch dispatch;

    @Inject
    private RPCRequestStatistic requestStatistic;

    @Override
    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
        // The fields dispatch and requestStatistic stay null until this call, so both execute and
        // onBeforeRequestDeserialized depend on init having finished.
        SpringContext.getInstance().autowireBean(this);
    }

    @Override
    public <R extends Result> R execute(Action<R> action) throws DispatchException
    {
        LocaleUtils.initLocale(getThreadLocalRequest().getSession());
        // The action stays in the thread-bound context for the whole call. The finally block
        // resets it to null, so a reused thread does not carry it into the next request.
        RPCContextHolder.init(action);
        try
        {
            return dispatch.execute(action);
        }
        catch (ServiceException e)
        {
            // Caught ahead of the broader DispatchException clause, so it passes through without
            // being logged here.
            throw e;
        }
        catch (DispatchException e)
        {
            // Клиент различает такие ошибки по классу (например, DeleteStateActionException),
            // поэтому они возвращаются как есть
            LOG.error(e.getMessage(), e);
            throw e;
        }
        catch (RuntimeException e)
        {
            LOG.error(e.getMessage(), e);
            // Unchecked failures are logged and wrapped, so the client receives a ServiceException
            // rather than an undeclared runtime exception.
            throw new ServiceException(e);
        }
        finally
        {
            RPCContextHolder.init(null);
        }
    }

    @Override
    protected void onBeforeRequestDeserialized(String serializedRequest)
    {
        // The statistic gets the raw payload string before GWT parses it.
        requestStatistic.logSerializedRequest(serializedRequest);
        super.onBeforeRequestDeserialized(serializedRequest);
    }
}
