/*
 * Returns a UI form definition together with the permissions on its contents, for either a loaded
 * object or a bare class fqn. When a UUID is given, the object is loaded and its class fqn
 * replaces the fqn in the action. For the "newEntryForm" code, a SelectCase content is inserted at
 * the top of the layout unless the class id is listed in NO_SELECT_CASE_CONTENT or the form
 * already has one. Permissions are computed by UiSecurityChecker only when the action requests a
 * check.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.dispatch.ObjectNotExistException;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.ui.UiSecurityChecker;
import ru.weldalix.metainfo.server.spi.ui.UiSecurityContext;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.ContentInfo;
import ru.weldalix.metainfo.shared.dispatch2.GetFormAction;
import ru.weldalix.metainfo.shared.dispatch2.GetFormActionResponse;
import ru.weldalix.metainfo.shared.ui.Form;
import ru.weldalix.metainfo.shared.ui.SelectCase;

@Component
public class GetFormActionHandler extends TransactionalActionHandler<GetFormAction, GetFormActionResponse>
{

	@Inject
	MetainfoService metainfoService;

	@Inject
	IPrefixObjectLoaderService loaderService;

	@Inject
	UiSecurityChecker uiSecurityChecker;

	public GetFormActionHandler()
	{
		super(GetFormAction.class);
	}

	@Override
	public GetFormActionResponse executeInTransaction(GetFormAction arg, ExecutionContext ctx)
			throws DispatchException
	{
		IHasMetaInfo obj = null;
		try
		{
			// Any failure here, including the cast to IHasMetaInfo, is rethrown as
			// ObjectNotExistException carrying the requested UUID.
			obj = null == arg.getUuid() ? null : (IHasMetaInfo) loaderService.getL10n(arg.getUuid());
		}
		catch (Exception e)
		{
			throw new ObjectNotExistException(e, arg.getUuid());
		}

		ClassFqn fqn = null == obj ? arg.getFqn() : metainfoService.getClassFqn(obj);

		ContentInfo uiForm = metainfoService.getUiForm(fqn, arg.getFormCode());

		// The size check stops a form that already holds a SelectCase content from receiving a
		// second one.
		if ("newEntryForm".equals(arg.getFormCode())
				&& !Constants.NO_SELECT_CASE_CONTENT.contains(fqn.getId())
				&& SelectCase.getSelectCaseContents(uiForm.getContent()).size() == 0)
			addSelectCaseContent(uiForm);

		// An object-based context is used when an object was loaded; otherwise the fqn and the
		// client's context properties are used. Either way, the form code is set afterwards.
		UiSecurityContext secContext = null == obj ? new UiSecurityContext(fqn, arg.getContextProperties())
				: new UiSecurityContext(obj);
		secContext.setFormCode(arg.getFormCode());
		if (arg.isCheckPermission())
			secContext = uiSecurityChecker.check(uiForm.getContent(), secContext);
		return new GetFormActionResponse(uiForm, secContext.getPermissions());
	}

	/**
	 * Assumes the content is a Form and throws ClassCastException otherwise. The new content is
	 * linked to the layout as its parent and placed at index 0, so it appears first.
	 */
	private void addSelectCaseContent(ContentInfo uiForm)
	{
		Form form = (Form) uiForm.getContent();
		SelectCase content = new SelectCase();
		content.setParent(form.getLayout());
		form.getLayout().getContent().add(0, content);
	}
}
