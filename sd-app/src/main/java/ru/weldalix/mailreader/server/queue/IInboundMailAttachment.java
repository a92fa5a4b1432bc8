package ru.weldalix.mailreader.server.queue;

/**
 * Вложение входящего письма
 */
public interface IInboundMailAttachment
{
    /**
     * @return идентификатор содержимого (Content-ID)
     */
    String getContentId();

    /**
     * @return тип содержимого
     */
    String getContentType();

    /**
     * @return содержимое вложения
     */
    byte[] getData();

    /**
     * @return способ размещения (Content-Disposition)
     */
    String getDisposition();

    /**
     * @return имя файла
     */
    String getFilename();

    /**
     * @return UUID файла, созданного из вложения
     */
    String getFileUUID();

    /**
     * @return размер вложения
     */
    Long getSize();

    /**
     * @return является ли вложение встроенным в текст письма
     */
    boolean isInline();

    /**
     * Устанавливает UUID файла, созданного из вложения
     */
    void setFileUUID(String fileUUID);
}
