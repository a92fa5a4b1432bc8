/*
 * Imports report templates from an uploaded XML file and saves each one through the dispatcher. It
 * first loads the stored templates into a map keyed by code. It then parses the upload into a
 * ReportTemplatesContainer and sends one SaveReportTemplateAction per template. Whether each
 * template is new, and its system flag, are taken from that map. The map is built once before any
 * save, so every lookup sees storage as it was before the import started.
 */
package ru.weldalix.reports.server.spi.dispatch;

import com.google.common.base.Functions;

import java.io.InputStream;
import java.util.Map;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.apache.commons.fileupload.FileItem;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.Utf8Utils;
import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.upload.UploadService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.file.XmlFile;
import ru.weldalix.reports.server.ReportsStorageService;
import ru.weldalix.reports.shared.ReportTemplate;
import ru.weldalix.reports.shared.ReportTemplatesContainer;
import ru.weldalix.reports.shared.dispatch.ImportReportTemplatesAction;
import ru.weldalix.reports.shared.dispatch.SaveReportTemplateAction;

/**
 * Обработчик действия {@link ImportReportTemplatesAction}
 */
@Component
public class ImportReportTemplatesActionHandler
        extends TransactionalActionHandler<ImportReportTemplatesAction, EmptyResult>
{
	@Inject
	UploadService uploadService;
	@Inject
	XmlUtils xmlUtils;
	@Inject
	ReportsStorageService reportsStorageService;
	@Inject
	CommonUtils commonUtils;
	@Inject
	MessageFacade messages;
	@Inject
	Dispatch dispatch;

	/*--------------------------------------------------------------------------
	  Public methods
	--------------------------------------------------------------------------*/

	@Override
	public EmptyResult executeInTransaction(ImportReportTemplatesAction action, ExecutionContext context)
	        throws DispatchException
	{
		// The stored templates are keyed by code. A template in the file is treated as existing
		// only if its code is already in this map.
		final Map<String, ReportTemplate> olds = CollectionUtils.convertToMap(reportsStorageService.getTemplates(),
		        HasCode.CODE_EXTRACTOR, Functions.identity());

		// Looks up the uploaded file by the UUID carried in the action.
		final FileItem fileItem = uploadService.get(action.getFileUuid());

		ReportTemplatesContainer container = null;

		// The upload stream goes through Utf8Utils.toBOMInputStream before XML parsing. The
		// try-with-resources closes it whether or not parsing succeeds.
		try (InputStream fileContent = Utf8Utils.toBOMInputStream(fileItem.getInputStream()))
		{
			container = xmlUtils.parseXml(fileContent, ReportTemplatesContainer.class);
		}
		catch (Exception e)
		{
			// Any parse failure, of any exception type, is reported as a wrong file format, with
			// the cause kept.
			throw new FxException(messages.getMessage("ImportReportTemplatesActionHandler.loadError.wrongFileFormat"),
			        e);
		}

		try
		{
			// Templates are saved in file order. The first failure ends the loop, so later
			// templates in the file are not attempted.
			for (ReportTemplate rt : container.getTemplates())
			{
				final XmlFile xmlFile = rt.getXmlTemplateFile();

				// A template without an XML template file is rejected before anything is
				// dispatched for it, using the save handler's "file not specified" message.
				if (xmlFile == null)
					throw new FxException(messages.getMessage("SaveReportTemplateActionHandler.templateFileNotSpecified",
					        rt.getCode()));

				final ReportTemplate old = olds.get(rt.getCode());

				// For a template that already exists, the stored system flag wins over the value
				// in the file. A new template keeps the file's value.
				rt.setSystem(old != null ? old.isSystem() : rt.isSystem());

				// A code repeated in the file but absent from storage is sent as new both times,
				// because the map is never updated during the loop.
				boolean isNew = old == null;

				saveTemplate(rt, isNew);
			}
		}
		catch (Exception e)
		{
			// Every failure in the loop is rewrapped as an import error whose text includes the
			// inner message, which saveTemplate prefixes with the template code.
			throw new FxException(messages.getMessage("ImportReportTemplatesActionHandler.importError", e.getMessage()),
			        e);
		}

		return EmptyResult.instance;
	}

	/*--------------------------------------------------------------------------
	  Private methods
	--------------------------------------------------------------------------*/

	private void saveTemplate(ReportTemplate template, boolean isNew) throws FxException
	{
		try
		{
			// Runs the full SaveReportTemplateAction handling for this template, including its
			// duplicate-code check when isNew is true.
			dispatch.execute(new SaveReportTemplateAction(template, isNew));
		}
		catch (Exception e)
		{
			// The code prefix tells the caller which template failed, for example "code -
			// message".
			throw new FxException(template.getCode() + " - " + e.getMessage(), e);
		}
	}

}
