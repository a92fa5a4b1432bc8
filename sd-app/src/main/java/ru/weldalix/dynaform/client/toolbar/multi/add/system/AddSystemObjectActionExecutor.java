/*
 * Opens an add form for a new object of the class that the injected FQN provider returns, created
 * under the object of the surrounding context. The generic parameter T selects that provider
 * through the Gin bindings. execute sends the parent object's UUID and that class to the server.
 * On success, it builds a form of type F through the injected factory from the returned UI form,
 * metaclass, possible cases, current date and template, then runs it.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add.system;

import com.google.inject.assistedinject.Assisted;

import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dispatch.metainfoforadding.GetFormDataForAddingSystemObjectAction;
import ru.weldalix.core.shared.dispatch.metainfoforadding.GetFormDataForAddingSystemObjectResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.multi.add.AddForm;
import ru.weldalix.dynaform.client.toolbar.multi.add.AddFormFactory;
import ru.weldalix.dynaform.client.toolbar.multi.add.AddObjectActionExecutor;
import ru.weldalix.metainfo.shared.ui.Form;

public class AddSystemObjectActionExecutor<F extends AddForm, T extends ToolBarActionAddSystemObject> extends AddObjectActionExecutor<T> {
	@Inject
	AddFormFactory<F> addFormFactory;

	@Inject
	AddSystemObjectFqnProvider<T> fqnProvider;

	@Inject
	public AddSystemObjectActionExecutor(@Assisted ActionToolContext context) {
		super(context);
	}

	@Override
	public void execute(Set<DtObject> objects) {
		// The objects argument is ignored. The parent context must be a DynaContext or the cast
		// throws, and its object must be non-null.
		DtObject object = ((DynaContext)context.getParentContext()).getObject();
		CommonUtils.assertObjectNotNull(object);
		dispatch.execute(new GetFormDataForAddingSystemObjectAction(fqnProvider.get(), object.getUUID()), new BasicCallback<GetFormDataForAddingSystemObjectResponse>() {

			@Override
			protected void handleSuccess(GetFormDataForAddingSystemObjectResponse response) {
				// The returned UI content is cast to Form, and calling execute() on the created
				// form starts it.
				addFormFactory.create((Form)response.getUiForm().getContent()
						, context
						, response.getMetaClass()
						, response.getPossibleCases()
						, response.getCurrentDate()
						, response.getTemplate()).execute();
			}
		});

	}
}
