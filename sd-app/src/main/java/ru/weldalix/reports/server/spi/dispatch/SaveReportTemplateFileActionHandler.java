/*
 * Stores the template file for an existing report template and removes other files attached to it.
 * An XML file takes precedence over a client file, and a client UUID starting with "file$" is not
 * stored again. After the template is saved, every stored file linked to the template UUID other
 * than its current file UUID is deleted. The template is then reread through
 * GetReportTemplatesAction. This handler extends TransactionalActionHandler directly, so the
 * storage write lock of UpdateReportTemplateActionHandlerBase is not taken here.
 */
package ru.weldalix.reports.server.spi.dispatch;

import java.util.Arrays;
import java.util.Collection;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileDao;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.file.XmlFile;
import ru.weldalix.reports.server.ReportsStorageService;
import ru.weldalix.reports.server.spi.ReportTemplateFileService;
import ru.weldalix.reports.shared.ReportTemplate;
import ru.weldalix.reports.shared.dispatch.GetReportTemplatesAction;
import ru.weldalix.reports.shared.dispatch.SaveReportTemplateFileAction;

/**
 * Обработчик действия {@link SaveReportTemplateFileAction}
 */
@Component
public class SaveReportTemplateFileActionHandler
        extends TransactionalActionHandler<SaveReportTemplateFileAction, SimpleResult<ReportTemplate>>
{

	@Inject
	private CommonUtils commonUtils;
	@Inject
	private Dispatch dispatch;
	@Inject
	private FileDao fileDao;
	@Inject
	private ReportsStorageService reportsStorageService;
	@Inject
	private ReportTemplateFileService reportTemplateService;

	/*--------------------------------------------------------------------------
	  Public methods
	--------------------------------------------------------------------------*/

	@Override
	public SimpleResult<ReportTemplate> executeInTransaction(SaveReportTemplateFileAction action,
	        ExecutionContext context) throws DispatchException
	{
		ReportTemplate template = action.getReportTemplate();
		DtObject clientTemplateFile = template.getClientTemplateFile();
		// Unlike the template save handler, this one does not clear the file sources on the
		// template before saving it.
		XmlFile xmlTemplateFile = template.getXmlTemplateFile();
		// Сохраняем файл шаблона на сервере
		if (xmlTemplateFile != null)
		{
			reportTemplateService.saveXmlTemplateFile(template, xmlTemplateFile);
			reportsStorageService.saveTemplate(template);
		}
		else if (!clientTemplateFile.getUUID().startsWith("file$"))
		{
			reportTemplateService.saveClientTemplateFile(template, clientTemplateFile);
			reportsStorageService.saveTemplate(template);
		}

		// Удаляем загруженные до этого файлы
		for (File file : fileDao.get(template.getUUID()))
		{
			if (!StringUtilities.equals(template.getFileUuid(), file.getUUID()))
			{
				commonUtils.delete(commonUtils.getByUUID(file.getUUID()));
			}
		}

		// The result is the first template returned for this code by GetReportTemplatesAction.
		SimpleResult<Collection<ReportTemplate>> res = dispatch.execute(new GetReportTemplatesAction(Arrays.asList(template.getCode())));
		return new SimpleResult<>(res.get().iterator().next());
	}
}
