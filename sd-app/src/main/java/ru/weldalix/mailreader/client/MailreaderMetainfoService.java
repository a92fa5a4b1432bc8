package ru.weldalix.mailreader.client;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import javax.annotation.Nullable;

import ru.weldalix.mailreader.shared.dispatch.GetInboundMailQueueInfoResult;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.mailreader.shared.task.ReceiveMailTask;

/**
 * Асинхронный сервис для работы с данными плагина почты.
 * 
 */
public interface MailreaderMetainfoService
{
    /**
     * Удаляет конфигурацию почтового сервера.
     * 
     * @param mailServerConfig
     *            Конфигурация почтового сервера.
     * @param callback
     *            Что делать по результату.
     */
    void deleteInboundMailServerConfig(InboundMailServerConfig mailServerConfig, AsyncCallback<Void> callback);

    /**
     * Удаляет правило обработки почты.
     * 
     * @param mailProcessorRule
     *            правило обработки почты.
     * @param callback
     *            Что делать по результату.
     */
    void deleteMailProcessorRule(MailProcessorRule mailProcessorRule, AsyncCallback<Void> callback);

    /**
     * Запретить конфигурацию почтового сервера.
     * 
     * @param mailServerConfig
     *            Конфигурация почтового сервера.
     * @param callback
     *            Что делать по результату.
     */
    void disableInboundMailServerConfig(InboundMailServerConfig mailServerConfig, AsyncCallback<Void> callback);

    /**
     * разрешить конфигурацию почтового сервера.
     * 
     * @param mailServerConfig
     *            Конфигурация почтового сервера.
     * @param callback
     *            Что делать по результату.
     */
    void enableInboundMailServerConfig(InboundMailServerConfig mailServerConfig, AsyncCallback<Void> callback);

    /**
     * Возвращает данные по очереди обработки почты.
     * 
     * @param processorCode
     *            Код задачи обработки почтовой очереди.
     * @param callback
     *            код обратного вызова.
     */
    void getInboundMailQueueInfo(String processorCode, AsyncCallback<GetInboundMailQueueInfoResult> callback);

    /**
     * Возвращает конфигурацию почтового сервера с заданным кодом.
     * 
     * @param inboundMailServerConfigCode
     *            Код конфигурации почтового сервера.
     * @param callback
     *            Что делать по результату.
     */
    void getInboundMailServerConfig(String inboundMailServerConfigCode, AsyncCallback<InboundMailServerConfig> callback);

    /**
     * Возвращает правило обработки почты с заданным кодом.
     * 
     * @param mailProcessorRuleCode
     *            Код правила обработки почты.
     * @param callback
     *            Что делать по результату.
     */
    void getMailProcessorRule(String mailProcessorRuleCode, AsyncCallback<MailProcessorRule> callback);

    /**
     * Возвращает последнюю версию правила обработки почты по его коду.
     * 
     * @param mailProcessorRuleCode
     *            Код правила обработки почты.
     * @param callback
     *            Что делать по результату.
     */
    void getMailProcessorRuleLastVersion(String mailProcessorRuleCode, AsyncCallback<MailProcessorRule> callback);

    /**
     * Возвращает всевозможные версии правила обработки почты по его коду.
     * 
     * @param mailProcessorRuleCode
     *            Код правила обработки почты.
     * @param callback
     *            Что делать по результату.
     */
    void getMailProcessorRuleVersions(String mailProcessorRuleCode, AsyncCallback<List<MailProcessorRule>> callback);

    /**
     * Возвращает задание по получению почты с заданным кодом.
     * 
     * @param taskCode
     *            Код задания по получению почты.
     * @param callback
     *            Что делать по результату.
     */
    void getReceiveMailTask(String taskCode, AsyncCallback<ReceiveMailTask> callback);

    /**
     * Возвращает список заданий, использующих правило обработки почтовой очереди.
     * 
     * @param mailProcessorRule
     *            Правило обработки почтовой очереди.
     * @param callback
     *            Что делать по результату.
     */
    void getReceiveMailTasksByMailProcessorRule(
            MailProcessorRule mailProcessorRule,
            AsyncCallback<List<ReceiveMailTask>> callback);

    /**
     * Возвращает список всех доступных конфигураций почтовых серверов, а также конфигурацию с кодом setItemCode, если
     * она задана.
     * 
     * @param setItemCode
     *            Код обрабатываемого сервера.
     * @param callback
     *            Что делать по результату.
     */
    void listFreeInboundMailServerConfig(@Nullable String setItemCode, AsyncCallback<List<InboundMailServerConfig>> callback);

    /**
     * Возвращает список конфигурации почтового сервера.
     * 
     * @param callback
     *            Что делать по результату.
     */
    void listInboundMailServerConfig(AsyncCallback<List<InboundMailServerConfig>> callback);

    /**
     * Возвращает список правил обработки почты.
     * 
     * @param callback
     *            Что делать по результату.
     */
    void listMailProcessorRule(AsyncCallback<List<MailProcessorRule>> callback);

    /**
     * Сохраняет конфигурацию почтового сервера.
     * 
     * @param mailServerConfig
     *            Конфигурация.
     * @param callback
     *            Что делать по результату.
     */
    void saveInboundMailServerConfig(
            InboundMailServerConfig mailServerConfig,
            AsyncCallback<InboundMailServerConfig> callback);

    /**
     * Сохраняет правило обработки почты.
     * 
     * @param mailProcessorRule
     *            настройки правила обработки почты.
     * @param callback
     *            Что делать по результату.
     */
    void saveMailProcessorRule(MailProcessorRule mailProcessorRule, AsyncCallback<MailProcessorRule> callback);

    /**
     * валидация конфигурации почтового сервера.
     * 
     * @param mailServerConfig
     *            Конфигурация.
     * @param callback
     *            Что делать по результату.
     */
    void validateInboundMailServerConfig(
            InboundMailServerConfig mailServerConfig,
            AsyncCallback<InboundMailServerConfig> callback);
}
