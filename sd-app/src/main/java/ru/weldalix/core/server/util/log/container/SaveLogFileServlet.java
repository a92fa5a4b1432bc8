package ru.weldalix.core.server.util.log.container;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.inject.Inject;
import javax.mail.internet.MimeUtility;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;

import ru.weldalix.commons.shared.utils.MimeTypeRegistry;
import ru.weldalix.core.server.AutowiredHttpServlet;
import ru.weldalix.core.server.dispatch.GetLogsListActionHandler;
import ru.weldalix.core.server.filestorage.FileUtils;

/**
 * Streams a log file to the client as an attachment, for both GET and POST. The id parameter
 * selects a path stored earlier in LogStorageService. When it is the literal text "null", it
 * selects instead the file of the first file appender found up the logger hierarchy. The chosen
 * file goes through FileUtils.archiveFile and the returned bytes are written; names of non-archive
 * files gain a .zip suffix.
 */
public class SaveLogFileServlet extends AutowiredHttpServlet
{
	@Inject
	private LogStorageService logStorageService;

	/** {@inheritDoc} */
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException
	{
		doSaveLogFile(request, response);
	}

	/** {@inheritDoc} */
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException
	{
		doSaveLogFile(request, response);
	}

	/**
	 * Сохранение файла лога
	 * @param request обрабатываемый запрос
	 * @param response ответ на запрос
	 * @throws IOException вывод в ответ
	 */
	private void doSaveLogFile(HttpServletRequest request, HttpServletResponse response)
			throws IOException
	{
		String filePath = getLogFilePath(request);
		if (filePath == null)
		{
			// With no path found, the method returns without setting headers or writing a body.
			return;
		}

		String fileName = getZipFileName(filePath);
		// The MIME type follows the download name, so server.log becomes server.log.zip and its
		// type is looked up by "zip".
		String mimeType = MimeTypeRegistry.getMimeTypeByFileExtension(FilenameUtils
				.getExtension(fileName));
		try (ServletOutputStream out = response.getOutputStream();)
		{
			response.setContentType(mimeType);
			response.addHeader("Content-Disposition", "attachment; filename=\""
					+ MimeUtility.encodeText(fileName, "utf-8", "B") + "\"");
			addNoCacheHeaders(request, response);
			out.write(FileUtils.archiveFile(filePath, fileName));
		}
	}

	private String getCurrentLogFilePath()
	{
		Logger logger = Logger.getLogger(GetLogsListActionHandler.class);
		// Climbs from the handler's logger toward the root and returns the first FileAppender's
		// file. The climb stops at a logger whose additivity is off, since its events do not reach
		// its parents' appenders.
		while (logger != null)
		{
			@SuppressWarnings("unchecked")
			Enumeration<Appender> appenders = logger.getAllAppenders();

			while (appenders.hasMoreElements())
			{
				Appender appender = appenders.nextElement();

				if (appender instanceof FileAppender)
				{
					return ((FileAppender)appender).getFile();
				}
			}

			if (logger.getAdditivity())
			{
				logger = (Logger)logger.getParent();
			}
			else
			{
				logger = null;
			}
		}
		// Returns null when no file appender is reached, which makes doSaveLogFile write nothing.
		return null;
	}

	/**
	 * Получение пути к файлу лога
	 * @param request - запрос на скачивание лога
	 */
	private String getLogFilePath(HttpServletRequest request)
	{
		String id = request.getParameter("id");
		String filePath = null;

		// The client sends the literal string "null" to mean the current log rather than a saved
		// path; any other non-numeric id throws NumberFormatException.
		if ("null".equals(id))
		{
			filePath = getCurrentLogFilePath();
		}
		else
		{
			filePath = logStorageService.getLogFilePath(Long.valueOf(id));
		}

		return filePath;
	}

	/**
	 * Имя отдаваемого файла: архив сохраняет своё имя, остальным файлам добавляется расширение .zip
	 */
	private String getZipFileName(String filePath)
	{
		if (ru.weldalix.core.shared.file.FileUtils.isArchive(filePath))
		{
			return new File(filePath).getName();
		}
		else
		{
			return new File(filePath).getName() + ".zip";
		}
	}
}
