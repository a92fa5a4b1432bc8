package ru.weldalix.mailreader.server;

import javax.annotation.Nonnull;

import ru.weldalix.mailreader.server.queue.IInboundMailAttachment;

/**
 * Класс, представляющий данные аттачмента в сущности
 */
public class AttachmentItem
{
	private int size;
	private String uuid;
	private int index;
	private String fileName;

	/**
	 * An attachment with no data gets size 0 instead of an error. The size is the byte length,
	 * held as int.
	 */
	public AttachmentItem(@Nonnull IInboundMailAttachment attach, String uuid, int index)
	{
		size = attach.getData() == null ? 0 : attach.getData().length;
		this.uuid = uuid;
		this.index = index;
		fileName = attach.getFilename();
	}

	public AttachmentItem(int size, String uuid, int index, String fileName)
	{
		super();
		this.size = size;
		this.uuid = uuid;
		this.index = index;
		this.fileName = fileName;
	}

	/**
	 * Получение индекса аттачмента в письме
	 * 
	 * @return - индекс аттачмента
	 */
	public int getAttachmentIndex()
	{
		return index;
	}

	/**
	 * Получение имени файла
	 * 
	 * @return - имя файла
	 */
	public String getFileName()
	{
		return fileName;
	}

	/**
	 * Получение UUID'а сообщения
	 * 
	 * @return - UUID
	 */
	public String getMessageUUID()
	{
		return uuid;
	}

	/**
	 * Получение размера аттача
	 * 
	 * @return - размер аттачмента
	 */
	public int getSize()
	{
		return size;
	}
}
