/*
 * Extends a scheduler task with the settings for fetching and processing incoming mail. It binds
 * to XML through JAXB property access, so only the annotated getters define the stored form. The
 * mail server config and the processing rule are persisted by code. Their resolved objects are
 * held in XmlTransient properties that are never written. Batch sizes and the save-original and
 * delete-from-server flags carry the per-run options.
 */
package ru.weldalix.mailreader.shared.task;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTask;

/**
 * Задача планировщика для получения и обработки входящей почты
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "ReceiveMailTask")
public class ReceiveMailTask extends SchedulerTask
{
    private static final long serialVersionUID = 1L;

    /**
     * Имя типа задачи
     */
    public static final String NAME = "ReceiveMailTask";

    /**
     * Both batch sizes stay zero until set; no lower or upper bound is enforced here.
     */
    private int receiveBatch;
    private int processBatch;
    /**
     * False by default, so the original message is not kept unless this is enabled.
     */
    private boolean saveOriginal;
    /**
     * Defaults to true, so a new task deletes fetched messages from the server unless turned off;
     * a value present in XML overrides this default.
     */
    private boolean deleteMailMessageFromServer = true;
    private String mailServerConfigCode;
    private String mailProcessorCode;
    /**
     * These resolved objects are independent of the codes above: setting one updates neither the
     * matching code nor the other way round.
     */
    private InboundMailServerConfig mailServerConfig;
    private MailProcessorRule mailProcessorRule;

    /**
     * Код правила обработки почты
     */
    @XmlElement
    public String getMailProcessorCode()
    {
        return mailProcessorCode;
    }

    /**
     * Правило обработки почты (подгружается по коду, не хранится)
     */
    @XmlTransient
    public MailProcessorRule getMailProcessorRule()
    {
        return mailProcessorRule;
    }

    /**
     * Сервер входящей почты (подгружается по коду, не хранится)
     */
    @XmlTransient
    public InboundMailServerConfig getMailServerConfig()
    {
        return mailServerConfig;
    }

    /**
     * Код сервера входящей почты
     */
    @XmlElement
    public String getMailServerConfigCode()
    {
        return mailServerConfigCode;
    }

    /**
     * Максимальное количество писем, обрабатываемых за раз
     */
    @XmlElement
    public int getProcessBatch()
    {
        return processBatch;
    }

    /**
     * Максимальное количество писем, получаемых за раз
     */
    @XmlElement
    public int getReceiveBatch()
    {
        return receiveBatch;
    }

    /**
     * Удалять ли письма с сервера после получения
     */
    @XmlElement
    public boolean isDeleteMailMessageFromServer()
    {
        return deleteMailMessageFromServer;
    }

    /**
     * Сохранять ли исходное письмо
     */
    @XmlElement
    public boolean isSaveOriginal()
    {
        return saveOriginal;
    }

    public void setDeleteMailMessageFromServer(boolean deleteMailMessageFromServer)
    {
        this.deleteMailMessageFromServer = deleteMailMessageFromServer;
    }

    /**
     * Accepts null, which leaves the task without a rule code; any rule already set through
     * setMailProcessorRule is not cleared.
     */
    public void setMailProcessorCode(@Nullable String mailProcessorCode)
    {
        this.mailProcessorCode = mailProcessorCode;
    }

    public void setMailProcessorRule(@Nullable MailProcessorRule mailProcessorRule)
    {
        this.mailProcessorRule = mailProcessorRule;
    }

    /**
     * Sets only the in-memory config; mailServerConfigCode, which is what gets persisted, remains
     * as it was.
     */
    public void setMailServerConfig(@Nullable InboundMailServerConfig mailServerConfig)
    {
        this.mailServerConfig = mailServerConfig;
    }

    public void setMailServerConfigCode(@Nullable String mailServerConfigCode)
    {
        this.mailServerConfigCode = mailServerConfigCode;
    }

    public void setProcessBatch(int processBatch)
    {
        this.processBatch = processBatch;
    }

    public void setReceiveBatch(int receiveBatch)
    {
        this.receiveBatch = receiveBatch;
    }

    public void setSaveOriginal(boolean saveOriginal)
    {
        this.saveOriginal = saveOriginal;
    }
}
