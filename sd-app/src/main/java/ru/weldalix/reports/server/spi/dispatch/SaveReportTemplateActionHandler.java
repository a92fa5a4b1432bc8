/*
 * Creates or updates a report template under the storage write lock inherited from
 * UpdateReportTemplateActionHandlerBase. It checks that a new template does not already exist,
 * then detaches the template's file sources, which may be an uploaded client file or an XML file.
 * When a source is present, it refreshes the parameters from the template script, updates the
 * script info cache and saves the template. It then stores the file, deletes the replaced stored
 * file, and returns the template as reread through GetReportTemplatesAction.
 */
package ru.weldalix.reports.server.spi.dispatch;

import java.util.Arrays;
import java.util.Collection;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.script.ScriptInfoCacheService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.file.XmlFile;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.reports.server.spi.ReportTemplateFileService;
import ru.weldalix.reports.shared.ReportParameter;
import ru.weldalix.reports.shared.ReportTemplate;
import ru.weldalix.reports.shared.dispatch.GetReportParametersAction;
import ru.weldalix.reports.shared.dispatch.GetReportTemplatesAction;
import ru.weldalix.reports.shared.dispatch.SaveReportTemplateAction;

/**
 * Обработчик действия {@link SaveReportTemplateAction}
 */
@Component
public class SaveReportTemplateActionHandler
        extends UpdateReportTemplateActionHandlerBase<SaveReportTemplateAction, SimpleResult<ReportTemplate>>
{

	@Inject
	private CommonUtils commonUtils;
	@Inject
	private Dispatch dispatch;
	@Inject
	private MessageFacade messages;
	@Inject
	private ReportTemplateFileService reportTemplateService;
	@Inject
	private MetainfoModification metainfoModification;
	@Inject
	private ScriptInfoCacheService cacheService;

	/*--------------------------------------------------------------------------
	  Public methods
	--------------------------------------------------------------------------*/

	@Override
	public SimpleResult<ReportTemplate> executeInTransaction(SaveReportTemplateAction action, ExecutionContext context)
	        throws DispatchException
	{
		// Called before any lookup or change to the template.
		metainfoModification.modify();
		ReportTemplate template = action.getReportTemplate();
		ReportTemplate old = reportsStorageService.getTemplate(template.getCode());
		// The previous file UUID is captured before the template is changed, because it decides
		// below whether a stored file is deleted.
		String fileUuid = old != null ? old.getFileUuid() : null;
		boolean isNew = action.isNew();
		if (isNew)
		{
			// Creating a template whose code is already stored fails with a "template already
			// exists" message.
			if (old != null)
			{
				throw new FxException(
				        messages.getMessage("SaveReportTemplateActionHandler.templateWithCodeAlreadyExist",
				                old.getCode()),
				        true);
			}
			// New templates are always saved as non-system, whatever the incoming flag says.
			template.setSystem(false);
		}
		DtObject clientTemplateFile = template.getClientTemplateFile();
		XmlFile xmlTemplateFile = template.getXmlTemplateFile();
		// Both sources are cleared on the template before any save. The local copies drive the
		// branches below.
		template.setClientTemplateFile(null);
		template.setXmlTemplateFile(null);
		// Supplying both a client file and an XML file is rejected.
		if (clientTemplateFile != null && xmlTemplateFile != null)
		{
			throw new FxException("Only one template file source should be specified");
		}
		// Because && binds tighter than ||, the test reads as: a client file with a non-null UUID,
		// or any XML file. Anything else falls through to the "file not specified" error.
		if (null != clientTemplateFile && null != clientTemplateFile.getUUID() || null != xmlTemplateFile)
		{
			// Replaces the template's parameters with those derived from its script before the
			// first save.
			processTemplateParameters(template);
			cacheService.addReportTemplateInfo(template, old);
			// The template is saved once here, and again after the file step, so the second save
			// records any file UUID change.
			reportsStorageService.saveTemplate(template);
			if (xmlTemplateFile != null)
			{
				// With saveFile off, the template keeps no file UUID at all.
				if (action.isSaveFile())
				{
					reportTemplateService.saveXmlTemplateFile(template, xmlTemplateFile);
				}
				else
				{
					template.setFileUuid(null);
				}
				reportsStorageService.saveTemplate(template);
			}
			else if (!clientTemplateFile.getUUID().startsWith("file$"))
			{
				if (action.isSaveFile())
				{
					reportTemplateService.saveClientTemplateFile(template, clientTemplateFile);
				}
				else
				{
					template.setFileUuid(null);
				}
				reportsStorageService.saveTemplate(template);
			}

			// Удаляем файл если он был заменен новым
			if (old != null && fileUuid != null && (xmlTemplateFile != null || !clientTemplateFile.getUUID().equals(fileUuid)) && action.isSaveFile())
			{
				commonUtils.delete(commonUtils.getByUUID(fileUuid));
			}

			// The template is reread through the dispatcher and the first element returned is used
			// as the result.
			SimpleResult<Collection<ReportTemplate>> res = dispatch.execute(new GetReportTemplatesAction(Arrays.asList(template.getCode())));
			return new SimpleResult<>(res.get().iterator().next());
		}
		else
		{
			// Reached when there is no XML file and no client file with a UUID.
			throw new FxException(
			        messages.getMessage("SaveReportTemplateActionHandler.templateFileNotSpecified", template.getCode()));
		}

	}

	/*--------------------------------------------------------------------------
	  Private methods
	--------------------------------------------------------------------------*/

	private void processTemplateParameters(ReportTemplate template) throws DispatchException
	{
		// Parameters are computed from the template's script by a separate dispatched action.
		Script script = template.getScript();
		// Получаем его параметры с сервера
		Collection<ReportParameter> parameters = dispatch
		        .execute(new GetReportParametersAction(script))
		        .get();

		// The existing parameter collection is cleared and refilled in place rather than replaced.
		template.getParameters().clear();
		template.getParameters().addAll(parameters);

	}

}
