/*
 * Serves a displayed console log, saved earlier under a numeric id, as a downloadable UTF-8 text
 * file. GET and POST both go to one handler. It reads the id parameter, names the file after the
 * current time and sets attachment and no-cache headers. It then writes the stored messages joined
 * with no separator.
 */
package ru.weldalix.core.server.util.log.container;

import com.google.common.base.Charsets;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;
import javax.mail.internet.MimeUtility;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.commons.shared.utils.MimeTypeRegistry;
import ru.weldalix.core.server.AutowiredHttpServlet;

/**
 * Сервлет для отображения отфильтрованного лога из диалога логов в качестве файла
 */
public class SaveConsoleLogServlet extends AutowiredHttpServlet
{
	/** Форматтер для отображения даты */
	private static final DateTimeFormatter DATETIME_FORMATTER = DateTimeFormat.forPattern("dd.MM.yyyy_HH:mm");

	/** Блокировщик выполнения потоков */
	private final ReentrantLock lock = new ReentrantLock();

	/** Хранилище логов*/
	@Inject
	LogStorageService service;

	/** {@inheritDoc} */
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException
	{
		doSaveConsoleLog(request, response);
	}

	/** {@inheritDoc} */
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException
	{
		doSaveConsoleLog(request, response);
	}

	/**
	 * Сохранение текущего лога в файл
	 * @param request обрабатываемый запрос
	 * @param response ответ на запрос
	 * @throws IOException вывод в ответ
	 */
	private void doSaveConsoleLog(HttpServletRequest request, HttpServletResponse response)
			throws IOException
	{
		// A missing or non-numeric id makes Long.valueOf below throw NumberFormatException.
		String id = request.getParameter("id");
		String fileName = getFileName();
		String mimeType = MimeTypeRegistry.getMimeTypeByFileExtension("txt");
		try (ServletOutputStream out = response.getOutputStream();)
		{
			response.setContentType(mimeType);
			// The name is MIME-encoded in base64 form so that non-ASCII characters survive in the
			// header.
			response.addHeader("Content-Disposition", "attachment; filename=\""
					+ MimeUtility.encodeText(fileName, "utf-8", "B") + "\"");
			addNoCacheHeaders(request, response);

			// An id unknown to the store, or one saved more than five minutes ago and expired,
			// yields an empty list and so an empty file.
			List<String> messages = service.getDisplayedLog(Long.valueOf(id));

			out.write(StringUtilities.join(messages, "").getBytes(Charsets.UTF_8));
		}
	}

	/**
	 * Генерация имени файла логов по текущей дате
	 */
	private String getFileName()
	{
		lock.lock();
		try
		{
			// Gives a name of the form logdd.MM.yyyy_HH:mm.txt, precise to the minute, so
			// downloads made within the same minute share a name.
			return new StringBuilder("log").append(DATETIME_FORMATTER.print(new DateTime(new Date())))
					.append(".").append("txt").toString();
		}
		finally
		{
			lock.unlock();
		}
	}
}
