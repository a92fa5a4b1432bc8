package ru.weldalix.mailreader.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Получает информацию об очереди входящих писем задачи планировщика
 */
public class GetInboundMailQueueInfoAction implements Action<GetInboundMailQueueInfoResult>
{
    /**
     * Not final, because serialization fills it after the protected no-argument constructor runs.
     */
    private String taskId;

    public GetInboundMailQueueInfoAction(String taskId)
    {
        this.taskId = taskId;
    }

    protected GetInboundMailQueueInfoAction()
    {
        // Для сериализации
    }

    /**
     * @return код задачи планировщика, получающей письма
     */
    public String getTaskId()
    {
        return taskId;
    }
}
