package ru.weldalix.mailreader.server;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.AutowiredHttpServlet;
import ru.weldalix.core.server.filestorage.FileDownloadHelper;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.mailreader.server.queue.IInboundMailAttachment;
import ru.weldalix.mailreader.server.queue.IInboundMailMessage;
import ru.weldalix.mailreader.server.queue.InboundMailDao;
import ru.weldalix.mailreader.server.queue.InboundMailQueueItem;

/**
 * Сервлет отдачи данных из аттача
 */
public class AttachmentDownloadServlet extends AutowiredHttpServlet
{
	@Inject
	private transient IPrefixObjectLoaderService loader;

	@Inject
	private transient InboundMailDao dao;

	@Inject
	private transient MessageFacade messages;

	@Inject
	private transient FileDownloadHelper downloadHelper;

	private static final long serialVersionUID = 1L;

	/**
	 * Наименование параметра, содержащего UUID письма
	 */
	public static final String PARAM_UUID = "uuid";

	/**
	 * Наименование параметра, содержащего индекс аттача
	 */
	public static final String PARAM_INDEX = "idx";

	/**
	 * Имя файла и тип содержимого исходного письма; чтобы получить исходное письмо, в индексе аттача передаётся
	 * отрицательное значение
	 */
	public static final String ORIGINAL_MESSAGE_FILENAME = "message.eml";
	public static final String ORIGINAL_MESSAGE_MIMETYPE = "message/rfc822";

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// Only IOException, ServletException and unchecked exceptions pass through with their own
		// type; every other checked exception is wrapped in a ServletException.
		try
		{
			doGetGuarded(request, response);
		}
		catch (IOException | ServletException | RuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new ServletException(e.getMessage(), e);
		}
	}

	private void doGetGuarded(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		String uuid = getUUID(request);
		int index = getAttachmentIndex(request);

		// The object stored under the uuid must be an InboundMailQueueItem, or the cast fails with
		// ClassCastException.
		InboundMailQueueItem item = (InboundMailQueueItem)loader.get(uuid);
		IInboundMailMessage mailMessage = dao.decode(item);

		byte[] data;
		final String contentType;
		final String filename;

		// Any negative index, for example -1, returns the raw original message instead of an
		// attachment.
		if (index < 0)
		{
			data = mailMessage.getOriginalMessage();
			contentType = ORIGINAL_MESSAGE_MIMETYPE;
			filename = ORIGINAL_MESSAGE_FILENAME;
		}
		else
		{
			List<? extends IInboundMailAttachment> attachments = mailMessage.getAttachments();

			// Если количество аттачей не совпадает с полученным индексом
			if (attachments == null || index >= attachments.size())
			{
				throw new ServletException(messages.getMessage("AttachmentDownloadServlet.ErrorInvalidIndex"));
			}

			IInboundMailAttachment attach = attachments.get(index);

			contentType = attach.getContentType();
			filename = attach.getFilename();
			data = attach.getData();
		}

        if (data == null)
        {
            // отсутствующие данные отдаются как пустой массив
            data = new byte[0];
        }
		// Headers and status are set before the body is written, because the response can be
		// committed once bytes reach the stream. The declared length always equals the bytes
		// written, 0 for absent data.
		response.setContentLength(data.length);
		response.setHeader("Content-Disposition", downloadHelper.encodeContentDisposition(request, filename, true));
		response.setContentType(contentType);
		response.setStatus(HttpServletResponse.SC_OK);

		OutputStream stream = response.getOutputStream();
		stream.write(data);
		stream.close();
	}

	/**
	 * Получение индекса аттачмента
	 * 
	 * @param req
	 *            - запрос на заливку
	 * @return - индекс аттача
	 * @throws ServletException
	 *             - если параметр не передан или невалиден
	 */
	private int getAttachmentIndex(HttpServletRequest req)
		throws ServletException
	{
		String value = req.getParameter(PARAM_INDEX);
		try
		{
			// A missing parameter gives null, which parseInt also rejects, so missing and
			// non-numeric values both end in the invalid URL error.
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			throw parametersError();
		}
	}

	/**
	 * Получение UUID'а сообщения
	 * 
	 * @param req
	 *            - запрос на заливку
	 * @return - UUID сообщения
	 * @throws ServletException
	 *             - если параметр не передан
	 */
	private String getUUID(HttpServletRequest req)
		throws ServletException
	{
		String value = req.getParameter(PARAM_UUID);
		// Both null and empty values are rejected before the uuid reaches the loader.
		if (StringUtilities.isEmpty(value))
		{
			throw parametersError();
		}
		return value;
	}

	/**
	 * Создать исключение о неверных параметрах запроса
	 * 
	 * @return исключение о неверных параметрах запроса
	 */
	private ServletException parametersError()
	{
		return new ServletException(messages.getMessage("AttachmentDownloadServlet.ErrorInvalidURL"));
	}
}
