/*
 * Base for activities that show one object on a form. Its async presenter provider fetches, in one
 * batched dispatch, the form description for the place's object and, only when the place does not
 * already carry that object, the object itself. The success callback keeps the content,
 * permissions and object in the provider's fields for the subclass to build its presenter from.
 * Subclasses give the form code and the callback passed to dispatch.
 */
package ru.weldalix.dynaform.client;

import com.google.common.collect.Lists;
import com.google.gwt.inject.client.AsyncProvider;
import com.google.gwt.place.shared.Place;

import java.util.List;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.BatchAction;
import net.customware.gwt.dispatch.shared.BatchResult;

import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.activity.IDtObjectPlace;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dispatch.GetDtObjectAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.core.shared.utils.SuccessReadyState;
import ru.weldalix.metainfo.shared.PermissionHolder;
import ru.weldalix.metainfo.shared.dispatch2.GetFormAction;
import ru.weldalix.metainfo.shared.dispatch2.GetFormActionResponse;
import ru.weldalix.metainfo.shared.ui.Content;

public abstract class DynaformObjectPlaceActivity<P extends ActivityPresenter<? extends Place>>
		extends DynaformPlaceActivity<P>
{
	protected abstract class ObjectPlacePresenterAsyncProvider<C extends Content> implements AsyncProvider<P>
	{
		protected class InitContentAndObjectCallback extends BasicCallback<BatchResult>
		{
			protected InitContentAndObjectCallback()
			{
				// Hands the enclosing provider's readyState to the base callback.
				super(readyState);
			}

			protected DtObject getObject(BatchResult result)
			{
				// Index 1 is the GetDtObjectAction result, which exists only when
				// initWindowAndObject added that action.
				return result.getResult(1, GetDtObjectResponse.class).getObj();
			}

			@Override
			protected void handleSuccess(BatchResult result)
			{
				// Index 0 is always the form response, since GetFormAction is added to the batch
				// first.
				GetFormActionResponse resp = result.getResult(0, GetFormActionResponse.class);
				// Unchecked cast: if the form's content is not a C, the error appears later where
				// content is used as C.
				content = (C)resp.getContentInfo().getContent();
				permissions = resp.getPermissions();
				obj = place.getObject();
				// An object already carried by the place wins; only when it had none was the fetch
				// added, so reading result 1 is valid only in that case.
				if (null == obj) obj = getObject(result);
			}
		}

		protected ReadyState readyState = new SuccessReadyState(this);
		protected IDtObjectPlace place;

		protected C content;
		protected PermissionHolder permissions;
		protected DtObject obj;

		protected Action<?> createGetObjectAction(String objUuid)
		{
			return new GetDtObjectAction(objUuid);
		}

		protected abstract String getFormCode();

		protected abstract BasicCallback<BatchResult> getInitWindowAndObjectCallback();

		/**
		 * The place field must be set before this runs, as it is dereferenced at once.
		 */
		protected void initWindowAndObject()
		{
			String objUuid = place.getUUID();

			List<Action<?>> actions = Lists.newArrayList();
			actions.add(new GetFormAction(true, objUuid, getFormCode()));
			// The object action goes second, which keeps the form response at index 0 and the
			// object at index 1 for the callback.
			if (null == place.getObject()) actions.add(createGetObjectAction(objUuid));
			// With ROLLBACK, an exception in either action fails the whole batch, so handleSuccess
			// never sees a partial result.
			BatchAction batch = new BatchAction(BatchAction.OnException.ROLLBACK, actions);

			dispatch.execute(batch, getInitWindowAndObjectCallback());
		}
	}
}
