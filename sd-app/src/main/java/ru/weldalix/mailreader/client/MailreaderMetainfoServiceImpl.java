/*
 * Carries out the plugin's metadata service on the client by turning each call into one dispatch
 * action sent through the injected DispatchAsync. The caller's callback is usually wrapped in a
 * CallbackDecorator whose apply maps the action's result to the type the caller expects. That
 * mapping may unwrap a SimpleResult, take the first element of a list, or yield null for an empty
 * list or an EmptyResult. The two public list methods share a private overload, and enable and
 * disable share one status switch. The instance is a singleton holding only the injected
 * dispatcher and event bus. Saving a server config also fires an update event on that bus.
 */
package ru.weldalix.mailreader.client;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.mailreader.client.events.InboundMailServerUpdateEvent;
import ru.weldalix.mailreader.shared.dispatch.DeleteInboundMailServerConfigAction;
import ru.weldalix.mailreader.shared.dispatch.DeleteMailProcessorRuleAction;
import ru.weldalix.mailreader.shared.dispatch.EnableInboundMailServerConfigAction;
import ru.weldalix.mailreader.shared.dispatch.FreeInboundMailServerConfigFilter;
import ru.weldalix.mailreader.shared.dispatch.GetInboundMailQueueInfoAction;
import ru.weldalix.mailreader.shared.dispatch.GetInboundMailQueueInfoResult;
import ru.weldalix.mailreader.shared.dispatch.GetInboundMailServerConfigAction;
import ru.weldalix.mailreader.shared.dispatch.GetMailProcessorRuleAction;
import ru.weldalix.mailreader.shared.dispatch.ReceiveMailTaskFilterByProcessor;
import ru.weldalix.mailreader.shared.dispatch.SaveInboundMailServerConfigAction;
import ru.weldalix.mailreader.shared.dispatch.SaveMailProcessorRuleAction;
import ru.weldalix.mailreader.shared.dispatch.ValidateInboundMailServerConfigAction;
import ru.weldalix.mailreader.shared.dispatch.ValidateInboundMailServerConfigResponce;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;
import ru.weldalix.metainfo.shared.dispatch2.InCodesHasCodeFilter;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.GetSchedulerTasksAction;
import ru.weldalix.metainfo.shared.dispatch2.scheduler.GetSchedulerTasksResponse;

/**
 * Реализация сервиса для работы с данными плагина почтовой очереди.
 * 
 */
@Singleton
public class MailreaderMetainfoServiceImpl implements MailreaderMetainfoService
{
    /**
     * Преобразует результат выполнения действия без результата (EmptyResult) к void
     * 
     */
    static class EmptyCallback extends CallbackDecorator<EmptyResult, Object>
    {
        /**
         * Конструктор
         * 
         * @param callback
         *            Вызываемый callback
         */
        public EmptyCallback(AsyncCallback<? extends Object> callback)
        {
            // The raw cast lets a callback of any type parameter be wrapped; every caller in this
            // class passes AsyncCallback<Void>.
            super((AsyncCallback)callback);
        }

        @Override
        protected Object apply(EmptyResult from)
        {
            // An EmptyResult carries no data, and a Void callback can only ever receive null.
            return null;
        }
    }

    /**
     * Сервис для выполнения DispatchAction.
     */
    @Inject
    DispatchAsync dispatch;

    /**
     * шина событий.
     */
    @Inject
    EventBus eventBus;

    /*
     * (non-Javadoc)
     * 
     * @see
     * ru.weldalix.mailreader.client.MailreaderMetainfoService#deleteInboundMailServerConfig(ru.weldalix.mailreader
     * .shared.receiver.InboundMailServerConfig, com.google.gwt.user.client.rpc.AsyncCallback)
     */
    @Override
    public void deleteInboundMailServerConfig(
            InboundMailServerConfig mailServerConfig,
            AsyncCallback<Void> callback)
    {
        // Only the deletion action is sent; the caller learns of completion through a null success
        // value delivered by EmptyCallback.
        dispatch.execute(new DeleteInboundMailServerConfigAction(mailServerConfig), new EmptyCallback(callback));
    }

    /*
     * (non-Javadoc)
     * 
     * @see ru.weldalix.mailreader.client.MailreaderMetainfoService#deleteMailProcessorRule(ru
     * .weldalix.mailreader.shared.receiver.MailProcessorRule,
     * com.google.gwt.user.client.rpc.AsyncCallback)
     */
    @Override
    public void deleteMailProcessorRule(MailProcessorRule mailProcessorRule, AsyncCallback<Void> callback)
    {
        dispatch.execute(new DeleteMailProcessorRuleAction(mailProcessorRule), new EmptyCallback(callback));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ru.weldalix.mailreader.client.MailreaderMetainfoService#disableInboundMailServerConfig(ru.weldalix.mailreader
     * .shared.receiver.InboundMailServerConfig, com.google.gwt.user.client.rpc.AsyncCallback)
     */
    @Override
    public void disableInboundMailServerConfig(
            InboundMailServerConfig mailServerConfig,
            AsyncCallback<Void> callback)
    {
        // Disable and enable differ only in the flag passed to
        // switchInboundMailServerConfigStatus: false here, true in enable.
        switchInboundMailServerConfigStatus(mailServerConfig, false, callback);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ru.weldalix.mailreader.client.MailreaderMetainfoService#enableInboundMailServerConfig(ru.weldalix.mailreader
     * .shared.receiver.InboundMailServerConfig, com.google.gwt.user.client.rpc.AsyncCallback)
     */
    @Override
    public void enableInboundMailServerConfig(
            InboundMailServerConfig mailServerConfig,
            AsyncCallback<Void> callback)
    {
        switchInboundMailServerConfigStatus(mailServerConfig, true, callback);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ru.weldalix.mailreader.client.MailreaderMetainfoService#getInboundMailQueueInfo(java.lang.String,
     * com.google.gwt.user.client.rpc.AsyncCallback)
     */
    @Override
    public void getInboundMailQueueInfo(String processorCode, AsyncCallback<GetInboundMailQueueInfoResult> callback)
    {
        // No decorator is needed, because the action's result type already matches the caller's
        // callback, which is passed straight to dispatch.
        dispatch.execute(new GetInboundMailQueueInfoAction(processorCode), callback);
    }

    /*
     * (non-Javadoc)
     * 
     * @see ru.weldalix.mailreader.client.MailreaderMetainfoService#
     * getInboundMailServerConfig(java.lang.String, com.google.gwt.user.client.rpc.AsyncCallback)
     */
    @Override
    public void getInboundMailServerConfig(String inboundMailServerConfigCode, AsyncCallback<InboundMailServerConfig> callback)
    {
        // The single code is wrapped in a one-element list, because the action takes a list of
        // codes.
        dispatch.execute(
                new GetInboundMailServerConfigAction(Arrays.asList(inboundMailServerConfigCode)),
                new CallbackDecorator<SimpleResult<List<InboundMailServerConfig>>, InboundMailServerConfig>(callback)
                {
                    @Override
                    protected InboundMailServerConfig apply(SimpleResult<List<InboundMailServerConfig>> from)
                    {
                        List<InboundMailServerConfig> result = from.get();
                        // A code with no matching config gives an empty list, and the caller then
                        // receives null rather than an error. For example, an unknown code yields
                        // onSuccess(null).
                        if (result.isEmpty())
                        {
                            return null;
                        }
                        return result.get(0);
                    }
                });
    }

    /*
     * (non-Javadoc)
     * 
     * @see ru.weldalix.mailreader.client.MailreaderMetainfoService#getMailProcessorRule(java.lang
     * .String, com.google.gwt.user.client.rpc.AsyncCallback)
     */
    @Override
    public void getMailProcessorRule(String mailProcessorRuleCode, AsyncCallback<MailProcessorRule> callback)
    {
        // The code is added through addCodes on a no-argument action, with no version flag set. If
        // the server returns several rules, only the first in its order is passed on.
        dispatch.execute(
                new GetMailProcessorRuleAction().addCodes(mailProcessorRuleCode),
                new CallbackDecorator<SimpleResult<List<MailProcessorRule>>, MailProcessorRule>(callback)
                {
                    @Override
                    protected MailProcessorRule apply(SimpleResult<List<MailProcessorRule>> from)
                    {
                        List<MailProcessorRule> result = from.get();
                        if (result.isEmpty())
                        {
                            return null;
                        }
                        return result.get(0);
                    }
                });
    }

    /*
     * (non-Javadoc)
     * 
     * @see ru.weldalix.mailreader.client.MailreaderMetainfoService#getMailProcessorRuleLastVersion(java.lang
     * .String, com.google.gwt.user.client.rpc.AsyncCallback)
     */
    @Override
    public void getMailProcessorRuleLastVersion(String mailProcessorRuleCode, AsyncCallback<MailProcessorRule> callback)
    {
        // Unlike getMailProcessorRule, this action is built with the code in its constructor and
        // calls inculeOldVersions(false). The result is meant to hold only the current version,
        // and its first element, or null, goes to the caller.
        dispatch.execute(
                new GetMailProcessorRuleAction(mailProcessorRuleCode).inculeOldVersions(false),
                new CallbackDecorator<SimpleResult<List<MailProcessorRule>>, MailProcessorRule>(callback)
                {
                    @Override
                    protected MailProcessorRule apply(SimpleResult<List<MailProcessorRule>> from)
                    {

                        List<MailProcessorRule> result = from.get();
                        if (result.isEmpty())
                        {
                            return null;
                        }
                        return result.get(0);
                    }
                });
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ru.weldalix.mailreader.client.MailreaderMetainfoService#getMailProcessorRuleVersions(java.lang
     * .String, com.google.gwt.user.client.rpc.AsyncCallback)
     */
    @Override
    public void getMailProcessorRuleVersions(String mailProcessorRuleCode, AsyncCallback<List<MailProcessorRule>> callback)
    {
        // The action is built with the code alone and no version flag. Whatever list the server
        // returns is passed on unchanged, with no empty check.
        dispatch.execute(
                new GetMailProcessorRuleAction(mailProcessorRuleCode),
                new CallbackDecorator<SimpleResult<List<MailProcessorRule>>, List<MailProcessorRule>>(callback)
                {
                    @Override
                    protected List<MailProcessorRule> apply(SimpleResult<List<MailProcessorRule>> from)
                    {

                        return from.get();
                    }
                });
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ru.weldalix.mailreader.client.MailreaderMetainfoService#getReceiveMailTask(java.lang
     * .String, com.google.gwt.user.client.rpc.AsyncCallback)
     */
    @Override
    public void getReceiveMailTask(String taskCode, AsyncCallback<ReceiveMailTask> callback)
    {
        // Scheduler tasks are filtered to the one code through InCodesHasCodeFilter, which takes a
        // list, hence the single-element list.
        dispatch.execute(
                new GetSchedulerTasksAction().addFilters(new InCodesHasCodeFilter<>(Lists.newArrayList(taskCode))),
                new CallbackDecorator<GetSchedulerTasksResponse, ReceiveMailTask>(callback)
                {
                    @Override
                    protected ReceiveMailTask apply(GetSchedulerTasksResponse from)
                    {
                        if (from.get().isEmpty())
                        {
                            return null;
                        }
                        // Precondition: taskCode must name a ReceiveMailTask, because the first
                        // match is cast to that type inside apply. An empty response instead
                        // yields null.
                        return (ReceiveMailTask)from.get().get(0);
                    }
                });
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ru.weldalix.mailreader.client.MailreaderMetainfoService#getReceiveMailTasksByMailProcessorRule
     * (ru.weldalix.mailreader.shared.receiver.MailProcessorRule, com.google.gwt.user.client.rpc.AsyncCallback)
     */
    @Override
    public void getReceiveMailTasksByMailProcessorRule(
            MailProcessorRule mailProcessorRule,
            AsyncCallback<List<ReceiveMailTask>> callback)
    {
        // The rule's code is read before anything is sent, so a null rule fails here without any
        // dispatch. Tasks are filtered on the server by that processor code.
        dispatch.execute(
                new GetSchedulerTasksAction().addFilters(new ReceiveMailTaskFilterByProcessor(mailProcessorRule.getCode())),
                new CallbackDecorator<GetSchedulerTasksResponse, List<ReceiveMailTask>>(callback)
                {
                    @Override
                    protected List<ReceiveMailTask> apply(GetSchedulerTasksResponse from)
                    {
                        // The raw List cast relabels the scheduler task list as
                        // List<ReceiveMailTask> without checking each element at this point.
                        return (List)from.get();
                    }
                });
    }

    /*
     * (non-Javadoc)
     * 
     * @see ru.weldalix.mailreader.client.MailreaderMetainfoService#
     * listFreeInboundMailServerConfig(java.lang.String, com.google.gwt.user.client.rpc.AsyncCallback)
     */
    @Override
    public void listFreeInboundMailServerConfig(@Nullable String setItemCode, AsyncCallback<List<InboundMailServerConfig>> callback)
    {
        // setItemCode may be null; it is passed into FreeInboundMailServerConfigFilter unchanged.
        // Per the interface, the result is the free configs plus the config with that code when
        // one is given.
        listInboundMailServerConfig(new GetInboundMailServerConfigAction(new FreeInboundMailServerConfigFilter(setItemCode)), callback);
    }

    /*
     * (non-Javadoc)
     * 
     * @see ru.weldalix.mailreader.client.MailreaderMetainfoService#listInboundMailServerConfig(com
     * .google.gwt.user.client.rpc.AsyncCallback)
     */
    @Override
    public void listInboundMailServerConfig(AsyncCallback<List<InboundMailServerConfig>> callback)
    {
        // An action with no filter is sent, and the shared private overload unwraps the result.
        listInboundMailServerConfig(new GetInboundMailServerConfigAction(), callback);
    }

    /*
     * (non-Javadoc)
     * 
     * @see ru.weldalix.mailreader.client.MailreaderMetainfoService#listMailProcessorRule(com
     * .google.gwt.user.client.rpc.AsyncCallback)
     */
    @Override
    public void listMailProcessorRule(AsyncCallback<List<MailProcessorRule>> callback)
    {
        // The list is passed on as returned, with no empty or null check.
        dispatch.execute(
                new GetMailProcessorRuleAction(false),
                new CallbackDecorator<SimpleResult<List<MailProcessorRule>>, List<MailProcessorRule>>(callback)
                {
                    @Override
                    protected List<MailProcessorRule> apply(SimpleResult<List<MailProcessorRule>> from)
                    {

                        return from.get();
                    }
                });
    }

    /*
     * (non-Javadoc)
     * 
     * @see ru.weldalix.mailreader.client.MailreaderMetainfoService#
     * saveInboundMailServerConfig(ru.weldalix.mailreader.shared.receiver
     * .InboundMailServerConfig, com.google.gwt.user.client.rpc.AsyncCallback)
     */
    @Override
    public void saveInboundMailServerConfig(InboundMailServerConfig mailServerConfig, AsyncCallback<InboundMailServerConfig> callback)
    {
        dispatch.execute(
                new SaveInboundMailServerConfigAction(mailServerConfig),
                new CallbackDecorator<SimpleResult<InboundMailServerConfig>, InboundMailServerConfig>(callback)
                {
                    @Override
                    protected InboundMailServerConfig apply(SimpleResult<InboundMailServerConfig> from)
                    {
                        // The event carries the config returned by the server, not the argument,
                        // so listeners see any values the server set. It is fired inside apply, so
                        // it goes out only for a successful save and before the value reaches the
                        // wrapped callback.
                        eventBus.fireEvent(new InboundMailServerUpdateEvent(from.get()));
                        return from.get();
                    }
                });
    }

    /*
     * (non-Javadoc)
     * 
     * @see ru.weldalix.mailreader.client.MailreaderMetainfoService#saveMailProcessorRule(ru
     * .weldalix.mailreader.shared.receiver.MailProcessorRule,
     * com.google.gwt.user.client.rpc.AsyncCallback)
     */
    @Override
    public void saveMailProcessorRule(MailProcessorRule mailProcessorRule, AsyncCallback<MailProcessorRule> callback)
    {
        // Unlike saveInboundMailServerConfig, saving a rule fires no event on the bus; the saved
        // rule from the server is simply handed back.
        dispatch.execute(
                new SaveMailProcessorRuleAction(mailProcessorRule),
                new CallbackDecorator<SimpleResult<MailProcessorRule>, MailProcessorRule>(callback){
                    @Override
                    protected MailProcessorRule apply(SimpleResult<MailProcessorRule> from)
                    {
                        return from.get();
                    }
                });
    }

    /*
     * (non-Javadoc)
     * 
     * @see ru.weldalix.mailreader.client.MailreaderMetainfoService#validateInboundMailServerConfig(ru.weldalix.mailreader
     * .shared.receiver.InboundMailServerConfig, com.google.gwt.user.client.rpc.AsyncCallback)
     */
    @Override
    public void validateInboundMailServerConfig(InboundMailServerConfig config, final AsyncCallback<InboundMailServerConfig> callback)
    {
        // Only the config's code is sent, so unsaved edits in the passed object play no part in
        // validation. A null config fails before dispatch.
        dispatch.execute(
                new ValidateInboundMailServerConfigAction(config.getCode()),
                new BasicCallback<ValidateInboundMailServerConfigResponce>(){
                    @Override
                    public void handleSuccess(ValidateInboundMailServerConfigResponce responce)
                    {
                        // The caller's callback receives only onSuccess from this method, with the
                        // config taken from the response. Failure handling is left to
                        // BasicCallback.
                        callback.onSuccess(responce.getInboundMailServerConfig());
                    }
                });
    }

    /**
     * Запрашивает список конфигураций почтовых серверов по заданному действию.
     * 
     * @param action
     *            Действие получения конфигураций.
     * @param callback
     *            Что делать по результату.
     */
    private void listInboundMailServerConfig(
            GetInboundMailServerConfigAction action,
            AsyncCallback<List<InboundMailServerConfig>> callback)
    {
        // Both public list methods end here, differing only in the action they build. The
        // SimpleResult is unwrapped and the list is passed on as is.
        dispatch.execute(
                action,
                new CallbackDecorator<SimpleResult<List<InboundMailServerConfig>>, List<InboundMailServerConfig>>(callback)
                {
                    @Override
                    protected List<InboundMailServerConfig> apply(SimpleResult<List<InboundMailServerConfig>> from)
                    {

                        return from.get();
                    }
                });
    }

    /**
     * Реализация метода отключения/включения связи с сервером
     * 
     * @param mailServerConfig
     *            Сервер
     * @param status
     *            Разрешить/запретить
     * @param callback
     *            Что делать по результату
     */
    private void switchInboundMailServerConfigStatus(
            InboundMailServerConfig mailServerConfig,
            boolean status,
            AsyncCallback<Void> callback)
    {
        // Only the config's code and the flag are sent, not the whole object. For example, disable
        // sends (code, false).
        dispatch.execute(
                new EnableInboundMailServerConfigAction(mailServerConfig.getCode(), status),
                new CallbackDecorator<EmptyResult, Void>(callback)
                {

                    @Override
                    protected Void apply(EmptyResult from)
                    {
                        // The decorator is typed EmptyResult to Void directly, so no raw cast is
                        // needed here, unlike EmptyCallback; null is the only possible Void value.
                        return null;
                    }
                });
    }

}
