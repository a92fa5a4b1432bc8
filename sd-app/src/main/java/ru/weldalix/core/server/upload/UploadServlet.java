/*
 * Serves file uploads. A request carrying an uploadedUuid parameter deletes that stored upload.
 * Otherwise the multipart body is parsed, the part named file is handed to the injected
 * UploadService, and the returned id is written back as plain text.
 */
package ru.weldalix.core.server.upload;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.AutowiredHttpServlet;

/**
 * HTTP-сервис для загрузки файлов
 */
public class UploadServlet extends AutowiredHttpServlet
{
	/**
	 * Отрабатывает '/' в origin file name для последующего сохранения в БД
	 */
	private static class SDDiskFileItemFactory extends DiskFileItemFactory
	{
		/* (non-Javadoc)
		 * @see org.apache.commons.fileupload.disk.DiskFileItemFactory
		 * #createItem(java.lang.String, java.lang.String, boolean, java.lang.String)
		 */
		@Override
		public FileItem createItem(String fieldName, String contentType, boolean isFormField, String fileName)
		{
			// Keeps only the last path segment, so a path sent by the browser such as
			// C:\docs\a.txt or /home/u/a.txt becomes a.txt.
			return super.createItem(fieldName, contentType, isFormField, FilenameUtils.getName(fileName));
		}
	}

	private static final Logger LOG = LoggerFactory.getLogger(UploadServlet.class);

	/** Хранилище загрузок */
	@Inject
	UploadService service;

	protected List<FileItem> extractItems(HttpServletRequest request) throws FileUploadException
	{
		DiskFileItemFactory factory = new SDDiskFileItemFactory();
		ServletFileUpload upload = new ServletFileUpload(factory);
		return upload.parseRequest(request);
	}

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException,
		IOException
	{
		FileItem item = null;
		try
		{
			try
			{
				Object uplUuid = request.getParameter("uploadedUuid"); //$NON-NLS-1$
				if (null != uplUuid)
				{
					service.delete((String)uplUuid);
					return;
				}
			}
			catch (Exception e)
			{
				// A failure in the delete branch is only logged, and the request then goes on to
				// be handled as an upload.
				LOG.debug(e.getMessage(), e);
			}
			List<FileItem> items = extractItems(request);
			for (FileItem itm : items)
			{
				// Only the first part named file is used; other parts are ignored.
				if ("file".equals(itm.getFieldName())) //$NON-NLS-1$
				{
					item = itm;
					break;
				}
			}
			if (null == item)
			{
				// The message carries the number of parts found, e.g. File not found 0 for a body
				// with no parts.
				setError(response, "File not found " + items.size()); //$NON-NLS-1$
				return;
			}
			String uuid = service.add(item);
			response.setContentType("text/plain"); //$NON-NLS-1$
			PrintWriter writer = response.getWriter();
			// The id is framed as ${id} in the response body.
			writer.print("${"); //$NON-NLS-1$
			writer.print(uuid);
			writer.print("}"); //$NON-NLS-1$
		}
		catch (FileUploadException e)
		{
			throw new FxException(e.getMessage(), e);
		}
		finally
		{
			// Removes the item's temporary storage even after a failure, so UploadService.add must
			// have taken its content before returning.
			if (null != item)
				item.delete();
		}
	}
}
