/*
 * Builds the main content presenter that shows the add-object form for the current AddPlace.
 * getProvider returns a new AddPlacePresenterAsyncProvider. Its get reads the place, loads and
 * sorts the possible metaclasses, then starts the parent lookup, the form factory choice and the
 * form metadata request, with the async steps reporting to one shared ready state. Once that state
 * is ready, createPresenter builds a DynaContext and an AddForm and runs the form. When the
 * context is ready it wraps the form presenter in an inline MainContentPresenter for the callback.
 * When the object is created, the context is destroyed and navigation moves to the place from the
 * chosen new-place provider.
 */
package ru.weldalix.dynaform.client.activity.add;

import com.google.common.collect.Iterables;
import com.google.gwt.inject.client.AsyncProvider;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.CurrentUser;
import ru.weldalix.core.client.MainContentPresenter;
import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.core.shared.utils.SuccessReadyState;
import ru.weldalix.dynaform.client.ContextStateSynchronization;
import ru.weldalix.dynaform.client.DefaultDynaContext;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.DynaformPlaceActivity;
import ru.weldalix.dynaform.client.activity.add.newplace.NewPlaceProviderRegistry;
import ru.weldalix.dynaform.client.content.FormContentPresenter;
import ru.weldalix.dynaform.client.toolbar.DefaultActionToolContext;
import ru.weldalix.dynaform.client.toolbar.multi.add.AddForm;
import ru.weldalix.dynaform.client.toolbar.multi.add.AddFormFactory;
import ru.weldalix.dynaform.client.toolbar.multi.add.bo.sc.AddScForm;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.PermissionHolder;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfo.shared.ui.Form;
import ru.weldalix.metainfo.shared.ui.SelectParent;

public class AddPlaceActivity extends DynaformPlaceActivity<MainContentPresenter>
{
	/**
	 * Holds everything gathered for one opening of the form; the fields are filled by the init
	 * methods and their callbacks before createPresenter reads them.
	 */
	private class AddPlacePresenterAsyncProvider implements AsyncProvider<MainContentPresenter>
	{
		private final ReadyState readyState;

		private AddPlace place;
		private DtObject parent;
		private AddFormFactory<? extends AddForm> formFactory;
		private Form form;
		private MetaClass metaClass;
		private MetaClass parentMetaClass;
		private Date openDate;
		private DtObject template;
		private PermissionHolder permissions;
		List<MetaClassLite> possibleClasses;

		{
			// The BasicCallbacks of the parent lookup and the form metadata request are built with
			// this ready state.
			readyState = new SuccessReadyState(this);
		}

		@Override
		public void get(final AsyncCallback<? super MainContentPresenter> callback)
		{
			// Assumes the activity runs only while an AddPlace is current; any other place type
			// fails here.
			this.place = (AddPlace)placeController.getWhere();
			this.possibleClasses = getPossibleMetaClasses();
			// Sorted by title before use, which decides which class is first in the list passed to
			// the form factory.
			Collections.sort(possibleClasses, ITitled.COMPARATOR);

			initParent();
			initFormFactory();
			initFormContent();

			readyState.ready(new HasReadyState.ReadyCallback(this)
			{
				@Override
				public void onReady()
				{
					createPresenter(callback);
				}
			});
		}

		private void createPresenter(final AsyncCallback<? super MainContentPresenter> callback)
		{
			// The parent metaclass comes from initParent and the permissions from the form
			// metadata response, so this must run only after both are filled.
			final DynaContext ctx = new DefaultDynaContext(parentMetaClass, parent, permissions);
			// Links the context's state to the activity's state.
			ctx.registerSynchronization(new ContextStateSynchronization(this, state));
			ActionToolContext context = new DefaultActionToolContext(null, ctx);
			final AddForm addForm = formFactory.create(form, context, metaClass, possibleClasses, openDate, template);
			addForm.setFastCreate(place.isFastCreate());

			addForm.setEndCallback(new BasicCallback<DtObject>()
			{
				@Override
				protected void handleSuccess(DtObject value)
				{
					// The context is released before navigating, because the form's work is done
					// once the object exists.
					ctx.destroy();

					// The new object is passed to the provider named by the place's new-place key
					// to pick the next place.
					Place newPlace = newPlaceProviders.get(place.getNewPlaceProvider()).getPlace(value);
					placeController.goTo(newPlace);
				}
			});
			addForm.execute();

			// Building the presenter waits for the context, since the form presenter is only read
			// once the context reports ready.
			ctx.getReadyState().ready(new HasReadyState.ReadyCallback(this)
			{
				@Override
				public void onReady()
				{
					FormContentPresenter presenter = addForm.getFormPresenter();
					MainContentPresenter inlineFormPresenter = inlineFormPresenterProvider.get();
					inlineFormPresenter.setContentPresenter(presenter);
					// The caption target is set before refreshFormCaption so the refreshed caption
					// goes to the inline presenter.
					presenter.setCaptionTarget(inlineFormPresenter);
					addForm.refreshFormCaption();
					callback.onSuccess(inlineFormPresenter);
					createBackButton(inlineFormPresenter.getDisplay());
				}
			});
		}

		private IProperties getContextProperties()
		{
			IProperties contextProperties = new MapProperties();
			// The parent UUID is used as the source; it is null when the place has no parent.
			contextProperties.setProperty("source", place.getParentUuid());

			// For service calls the parent also becomes the client. In fast create, when the
			// current user has no service-call licence, the user's own UUID replaces both, so an
			// unlicensed user files the call for themselves.
			if ("serviceCall".equals(place.getClassFqn().getId()))
			{
				contextProperties.setProperty("client", place.getParentUuid());

				CurrentUser currentUser = securityHelper.getCurrentUser();
				if (place.isFastCreate()
						&& !securityHelper.isCurrentUserLicensed(Constants.ServiceCall.FQN))
				{
					contextProperties.setProperty("source", currentUser.getUUID());
					contextProperties.setProperty("client", currentUser.getUUID());
				}
			}
			// Parent and form parameters from the current place are merged in last.
			contextProperties.setAll(addPlaceProperties.get());
			return contextProperties;
		}

		private ClassFqn getFormFqn()
		{
			// Example: a place for a non-service-call class with one possible case opens that
			// case's form; with two cases, or for service calls, the place's own class is used.
			if (!place.getClassFqn().isSomeClass(Constants.ServiceCall.FQN) && possibleClasses.size() == 1)
			{
				return possibleClasses.get(0).getFqn();
			}
			return place.getClassFqn();
		}

		private List<MetaClassLite> getPossibleMetaClasses()
		{
			Collection<ClassFqn> possibleClasses = place.getPossibleClasses();

			// An empty list in the place means every case of the place's class is allowed.
			return !possibleClasses.isEmpty()
			? metainfoServiceSync.getMetaClasses(possibleClasses)
					: metainfoServiceSync.getMetaClasses(MetaClassFilters.caseOf(place.getClassFqn().fqnOfClass()));
		}

		private void initFormContent()
		{
			IProperties contextProperties = getContextProperties();
			ClassFqn formFqn = getFormFqn();
			metainfoService.getMetaClass(formFqn, "newEntryForm", contextProperties, new BasicCallback<Object[]>(
					readyState)
			{
				@Override
				protected void handleSuccess(final Object[] value)
				{
					// The response is read by position: 0 metaclass, 1 form, 2 open date, 3
					// template, 4 permissions.
					form = (Form)value[1];

					if (!place.isFastCreate())
					{
						// Select-parent controls are dropped from the layout except in fast
						// create.
						Iterables.removeIf(form.getLayout().getContent(), SelectParent.IS_SELECT_PARENT);
					}
					form.setInline(true);
					metaClass = (MetaClass)value[0];
					openDate = (Date)value[2];
					template = (DtObject)value[3];
					permissions = (PermissionHolder)value[4];
				}
			});
		}

		private void initFormFactory()
		{
			// Service-call classes get the AddScForm factory; every other class gets the default
			// one.
			Provider<? extends AddFormFactory<? extends AddForm>> formProvider =
					Constants.ServiceCall.FQN.isSomeClass(place.getClassFqn())
					? scFactory
							: defaultFactory;
					formFactory = formProvider.get();
		}

		private void initParent()
		{
			this.parent = place.getParent();
			String parentUuid = place.getParentUuid();
			// The parent is fetched only when the place carries just its UUID, as happens when the
			// place was rebuilt from a token.
			if (parent == null && parentUuid != null)
			{
				objectService.getObject(parentUuid, DtoProperties.systemProperties(), new BasicCallback<DtObject>(
						readyState)
				{
					@Override
					protected void handleSuccess(DtObject parent)
					{
						// Stored back on the place, so later reads of getParent return the fetched
						// object.
						place.setParent(parent);
						AddPlacePresenterAsyncProvider.this.parent = parent;
					}
				});
			}

			readyState.ready(new HasReadyState.ReadyCallback(this)
			{
				@Override
				public void onReady()
				{
					// Computed once loading has finished; stays null when there is no parent.
					parentMetaClass = parent != null
							? metainfoServiceSync.getMetaClass(parent.getMetainfo())
									: null;
				}
			});
		}
	}
	/**
	 * Maps the provider name stored in the place to the object that gives the place to open after
	 * creation.
	 */
	@Inject
	private NewPlaceProviderRegistry newPlaceProviders;

	@Inject
	private Provider<AddFormFactory<AddScForm>> scFactory;
	@Inject
	private Provider<AddFormFactory<AddForm>> defaultFactory;
	@Inject
	private Provider<MainContentPresenter> inlineFormPresenterProvider;
	@Inject
	private AddPlacePropertiesProvider addPlaceProperties;
	@Inject
	private SecurityHelper securityHelper;

	@Override
	protected AsyncProvider<MainContentPresenter> getProvider()
	{
		// A new provider each time, so the state of one opening is never reused by the next.
		return new AddPlacePresenterAsyncProvider();
	}
}
