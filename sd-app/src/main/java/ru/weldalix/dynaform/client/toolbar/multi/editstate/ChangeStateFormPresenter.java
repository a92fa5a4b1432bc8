/*
 * Changes the workflow state of several selected objects at once from a single form. init copies
 * the parent context's objects into a set, merges them into one combined object for the edit
 * context, and checks that a transition is possible; when it is not, it throws an
 * InterruptException carrying a user message. onBind then lays out a read-only current-state field
 * and the target-state property. On apply, values are validated and sent to the object service,
 * and objects over the comment limit are dropped when a comment is entered. After a successful
 * edit, edited objects leave the shared set, refresh events fire, and the form may close.
 */
package ru.weldalix.dynaform.client.toolbar.multi.editstate;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.client.ui.HasEnabled;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.content.ErrorAndAttentionMessageHandler;
import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.SafeContextualCallback;
import ru.weldalix.core.client.content.property.PropertyGridPresenter;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.actions.ActionExecutedEvent;
import ru.weldalix.core.client.forms.FormBasePresenter;
import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.dispatch.EditObjectsResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.DtObjectUtils;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.DynaformGinjector;
import ru.weldalix.dynaform.client.actioncommand.DefaultEditActionContext;
import ru.weldalix.dynaform.client.actioncommand.EditActionContext;
import ru.weldalix.dynaform.client.events.FieldChangedEvent;
import ru.weldalix.dynaform.client.events.FieldChangedHandler;
import ru.weldalix.dynaform.client.toolbar.edit.EditToolsMessages;
import ru.weldalix.dynaform.client.toolbar.executors.ErrorMessageGenerator;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLite;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.Tool;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.UpdateAdvlistSelectionEvent;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistToolsPermissionsAction;
import ru.weldalix.objectlist.shared.advlist.GetAdvlistToolsPermissionsResponse;

/**
 * Форма смены состояния для нескольких объектов
 */
public class ChangeStateFormPresenter extends FormBasePresenter<FormDisplay> implements FieldChangedHandler
{
	@Inject
	private DynaformGinjector injector;
	@Inject
	private ChangeStateFormPart form;
	@Inject
	private PropertyGridPresenter propertyGridPresenter;
	@Inject
	private Processor validation;
	@Inject
	private EditToolsMessages constants;
	@Inject
	private ObjectService objectService;
	@Inject
	private ErrorMessageGenerator messageGenerator;
	@Inject
	private DispatchAsync dispatch;
	@Inject
	private Dialogs dialogs;
	@Inject
	private MetainfoServiceSync metainfoAsync;
	/**
	 * Tool context handed to init, which supplies the parent context, the tool's parameters and
	 * the parent content used after editing.
	 */
	private ActionToolContext atc;
	/**
	 * Built in init around the merged object, so init must run before bind, apply or any field
	 * change that calls getContext.
	 */
	private EditActionContext context;
	/**
	 * Objects still awaiting the state change: filled in init and shrunk after each successful
	 * edit, so a second apply on a form left open sends only the remaining objects.
	 */
	private Set<DtObject> objects = Sets.newHashSet();

	public EditActionContext getContext()
	{
		return context;
	}

	@Inject
	public ChangeStateFormPresenter(FormDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
	}

	public void init(final ActionToolContext actionToolContext)
	{
		this.atc = actionToolContext;
		// The parent context must be a DynaContext; the cast fails otherwise.
		objects.addAll(((DynaContext)atc.getParentContext()).getObjects());
		// The form edits this one combined object in place of the individual objects, so its
		// properties and attribute permissions are merged from the whole selection.
		DtObject dtObject = new SimpleDtObject();
		DtObjectUtils.mergeProperties(objects, dtObject);
		DtObjectUtils.mergeAttrPermissionsByOR(objects, dtObject);
		this.context = new DefaultEditActionContext((DynaContext)atc.getParentContext(), null, dtObject, this);
		// May throw InterruptException; in that case form.init is never reached and the form part
		// stays uninitialised.
		continueInitWithStateCheck(objects);
	}

	@Override
	public void onApply()
	{
		// A failed validation leaves the form open and sends nothing.
		if (!validation.validate())
		{
			return;
		}

		final MapProperties properties = getPropertyValues();
		// создаем в свойствах признак, что надо выполнить проверку ответственных через ProccessResponsibleOperation
		properties.setProperty("ProccessResponsibleOperation#checkTransfer", true);
		validateAndEditObjects(properties);
	}

	@Override
	public void onFieldChanged(FieldChangedEvent e)
	{
		DtObject object = getContext().getObject();
		CommonUtils.assertObjectNotNull(object);
		String tgtState = extractTargetStateCode();
		// Any field change rebuilds the target-state list, and the apply button is enabled only
		// when the callback reports that items are available; the first argument is true when the
		// tool fixes the target state.
		form.refreshTargetStateList(null != tgtState, e.getAttribute().getCode(), object, new BasicCallback<Boolean>()
		{
			protected void handleSuccess(Boolean value)
			{
				((HasEnabled)getDisplay().getApplyButton()).setEnabled(value);
			}
		});
	}

	/**
	 * Shows the distinct titles of the current states of all parent-context objects in a disabled
	 * text field; for example, objects in "open", "open" and "closed" give two titles joined into
	 * one string.
	 */
	protected void bindOldStates()
	{
		HasProperties.Property<String> property = injector.textBoxProperty();
		property.setCaption(constants.currentState());
		property.setDisable();
		propertyGridPresenter.add(property);
		Workflow wf;
		Set<String> titles = Sets.newHashSet();
		for (DtObject dto : getContext().getParentContext().getObjects())
		{
			wf = metainfoAsync.getMetaClass(dto.getMetainfo()).getWorkflow();
			// Each object's state is looked up in the workflow of its own metaclass, so objects of
			// different types can show differently named states.
			titles.add(wf.getState((String)dto.getProperty("state")).getTitle());
		}

		property.setValue(StringUtilities.join(titles));
	}

	protected void bindProperties()
	{
		bindOldStates();
		final String tgtState = extractTargetStateCode();
		// The target-state property is bound asynchronously, so locking it and binding the
		// remaining form properties wait for this callback.
		form.bindTargetStateProperty(null != tgtState, new BasicCallback<Boolean>()
		{
			protected void handleSuccess(Boolean value)
			{
				afterBindStateProperty(tgtState, value);
			}
		});
	}

	/**
	 * --- заполнение форм
	 */

	protected String extractTargetStateCode()
	{
		// A null result means the tool carries no transition and the user picks the target state;
		// callers test for null rather than for an empty code.
		TransitionLite tr = (TransitionLite)atc.getActionTool().getParams()
			.getProperty("changeStateTransition");
		return tr != null ? tr.getEndState() : null;
	}

	/** Собирает все введенные значения в виде property->value */
	protected MapProperties getPropertyValues()
	{
		final MapProperties properties = new MapProperties();

		DtObject object = getContext().getObject();
		CommonUtils.assertObjectNotNull(object);
		// Every context attribute is copied, including ones whose value on the merged object is
		// null, before the form part adjusts the map.
		for (Attribute attr : getContext().getAttributes())
		{
			String pName = attr.getCode();
			Object propertyValue = object.getProperty(pName);
			properties.setProperty(pName, propertyValue);
		}
		form.customizeProperties(properties);
		return properties;
	}

	/**
	 * --- события жизненного цикла
	 */

	@Override
	protected void onBind()
	{
		// The grid is bound and placed as content before the form part binds into it, and the
		// properties are bound before the base presenter's own binding runs.
		propertyGridPresenter.bind();
		replaceContent(propertyGridPresenter);
		form.bind();
		bindProperties();
		super.onBind();
		getDisplay().setCaptionText(constants.editStateCaption());
		// The handler listens on the edit context's event bus, so field changes inside this form
		// trigger onFieldChanged.
		registerHandler(getContext().getEventBus().addHandler(FieldChangedEvent.getType(), this));
	}

	@Override
	protected void onUnbind()
	{
		// Unbinding runs in the reverse order of binding: the base presenter first, then the form
		// part, then the grid.
		super.onUnbind();
		form.unbind();
		propertyGridPresenter.unbind();
	}

	private void afterBindStateProperty(String tgtState, boolean hasItems)
	{
		// A fixed target state is written into the new-state property and locked, but only if the
		// form part created that property.
		if (null != tgtState && form.newStatePR != null)
		{
			HasProperties.Property<String> targetStateProperty = form.newStatePR.getProperty();
			if (targetStateProperty != null)
			{
				targetStateProperty.setDisable();
				targetStateProperty.setValue(tgtState);
			}
		}
		((HasEnabled)getDisplay().getApplyButton()).setEnabled(hasItems);
		form.bindProperties();
	}

	/**
	 * In "changeState" mode it keeps objects that have at least one enabled transition and fails
	 * only when none do. Otherwise it keeps objects that cannot reach newStateCode and fails only
	 * when every object is blocked; for example, with three objects of which two are blocked, 2 ≠
	 * 3 and nothing is thrown.
	 */
	private void checkNoTransition(String action, String clazz, String newStateCode, Set<DtObject> objects)
	{
		MetaClass metaClass;
		Transition transition;
		String currentStateCode;
		String title;
		boolean isTransition;
		Collection<String> titles = Lists.newArrayList();
		ClassFqn classFqn;

		for (DtObject object : objects)
		{
			currentStateCode = (String)object.getProperty("state");
			classFqn = object.getMetainfo();
			metaClass = metainfoAsync.getMetaClass(classFqn);
			// This branch ignores newStateCode and checks every state of the object's workflow as
			// a possible target.
			if (action.equals("changeState"))
			{
				// запоминаем объекты, для которых возможен хотя бы один переход
				for(State state : metaClass.getWorkflow().getStates())
				{
					transition = metaClass.getWorkflow().getTransition(currentStateCode, state.getCode());
					// A missing transition counts the same as a disabled one.
					isTransition =  transition == null ? false : transition.isEnabled();
					if (isTransition)
					{
						title = (String)object.getProperty("title");
						titles.add(title);
						// Stopping at the first enabled transition adds each object's title at
						// most once.
						break;
					}
				}

			}
			else
			{
				// запоминаем объекты, для которых переход в новое состояние невозможен
				transition = metaClass.getWorkflow().getTransition(currentStateCode, newStateCode);
				isTransition = transition == null ? false : transition.isEnabled();
				if (!isTransition)
				{
					title = (String)object.getProperty("title");
					titles.add(title);
				}
			}
		}

		if (action.equals("changeState"))
		{
			if (titles.isEmpty())
			{
				throw new CallbackDecorator.InterruptException(commonMessages.changeStatusNotAllowedWf());
			}
		}
		else if (!titles.isEmpty() && objects.size() == titles.size())
		{
			String errorMessage = null;
			// Falls back to the raw class code when no localized title exists; the state title
			// below uses the same fallback.
			String classTitle = commonMessages.classTitle(clazz).isEmpty()
					? clazz
					: commonMessages.classTitle(clazz);
			String stateTitle = commonMessages.wfTitle(newStateCode).isEmpty()
					? newStateCode
					: commonMessages.wfTitle(newStateCode);
			errorMessage = commonMessages.objectsTransitionDisabled(stateTitle,
					classTitle, StringUtilities.join(titles, ","));
			throw new CallbackDecorator.InterruptException(errorMessage);
		}
	}

	private void continueInitWithStateCheck(final Set<DtObject> objects)
	{
		// An empty selection skips both the checks and form.init.
		if (objects.isEmpty())
		{
			return;
		}

		// получаем метакласс первого объекта
		ClassFqn metaInfo = objects.iterator().next().getMetainfo();
		// The class in the messages is taken from the first object only.
		String clazz = metaInfo.getId();

		String action = atc.getActionTool().getAction();

		String newStateCode = getNewStateCode();
		Collection<String> duplicateStateObjectsUuids = getDuplicateStateObjectsUuids(objects, newStateCode);

		// If at least one object is not yet in the target state, the transition check runs and the
		// form part is initialised with a predicate that accepts everything.
		if (duplicateStateObjectsUuids.size() != objects.size())
		{
			// проверяем, может ли хотя бы для одного объекта произойти переход,
			// но только если состояние объектов отличается от устанавливаемого
			checkNoTransition(action, clazz, newStateCode, objects);
			form.init(context, atc, validation, propertyGridPresenter, getDisplay(), eventBus, Predicates.alwaysTrue());
			return;
		}

		String errorMessage = null;
		String classTitle = commonMessages.classTitle(clazz).isEmpty()
				? clazz
				: commonMessages.classTitle(clazz);

		// название состояния ищется в жизненном цикле типа первого объекта, а если его там нет - в жизненном цикле класса
		Workflow wf = metainfoAsync.getMetaClass(ClassFqn.parse(metaInfo.getId(), metaInfo.getCase())).getWorkflow();
		String stateTitle;
		if (commonMessages.wfTitle(newStateCode).isEmpty())
		{
			if (wf.getState(newStateCode) == null)
			{
				wf = metainfoAsync.getMetaClass(ClassFqn.parse(clazz)).getWorkflow();
			}
			stateTitle = wf.getState(newStateCode).getTitle();
		}
		else
		{
			stateTitle = commonMessages.wfTitle(newStateCode);
		}

		// Every object is already in the target state here; for example, two objects both in
		// "closed" give a size of 2 and the plural message.
		if (duplicateStateObjectsUuids.size() > 1)
		{
			errorMessage = commonMessages.objectsAlreadyAreInNewState(stateTitle, classTitle,
					StringUtilities.join(duplicateStateObjectsUuids, ","));
		}
		else
		{
			// Единственный объект уже имеет устанавливаемое состояние
			errorMessage = commonMessages.objectAlreadyIsInNewState(stateTitle,
					classTitle, StringUtilities.join(duplicateStateObjectsUuids, ","));
		}
		throw new CallbackDecorator.InterruptException(errorMessage);
	}

	private void editObjects(Collection<String> selectedObjUuids, final MapProperties properties,
			final Collection<String> objTitlesWithExceededComments)
	{
		objectService.editObjects(selectedObjUuids, properties,
				new SafeContextualCallback<EditObjectsResponse>(getContext(), getDisplay())
				{
					@Override
					protected void handleSuccess(EditObjectsResponse response)
					{
						// The form closes only when something was edited and the parent is an
						// object list or no errors came back; on other content with partial errors
						// it stays open to show them.
						final boolean isNeedUnbindForm = !response.getObjects().isEmpty()
								&& (atc.getParentContent() instanceof ObjectListBase || response
									.getErrorMessages().isEmpty());
						// Errors are reported before the edited objects are removed from the set,
						// so the message generator still sees every object the request covered.
						processErrorMessages(response, isNeedUnbindForm);

						if (!response.getObjects().isEmpty())
						{
							// Removes the edited objects from the set so that a repeated apply
							// does not send them again.
							objects.removeAll(response.getObjects());
							EventBus eventBus = ((DynaContext)atc.getParentContext()).getEventBus();
							// Сообщаем об изменении
							eventBus.fireEvent(new ActionExecutedEvent(atc.getParentContent()));
							eventBus.fireEvent(new RefreshContentEvent(atc.getParentContent()));
							form.onObjectEdit();

							if (!CollectionUtils.isEmpty(objTitlesWithExceededComments))
							{
								String transitionFailed = commonMessages.objectsTransitionError(
										form.getTargetStateTitle(),
										getContext().getMetainfo().getTitle());
								String error = getCommentsExceededMessage(transitionFailed,
										objTitlesWithExceededComments);
								dialogs.error(error);
							}
							// For object lists, tool permissions are requested again for the
							// edited objects, and closing waits until they have been stored in the
							// list mode.
							if (atc.getParentContent() instanceof ObjectListBase)
							{
								eventBus.fireEvent(new UpdateAdvlistSelectionEvent());
								HashSet<Tool> tools = Sets.newHashSet(((ObjectListActive)((ObjectListContext)atc
										.getParentContext()).getMode()).getMassOperationsToolPanel().getTools());
								HashSet<String> objectUuids = Sets.newHashSet(Collections2.transform(
										response.getObjects(), CommonUtils.UUIDExtractor.INSTANCE));
								dispatch.execute(new GetAdvlistToolsPermissionsAction(tools, objectUuids),
										new SafeContextualCallback<GetAdvlistToolsPermissionsResponse>(getContext(),
												getDisplay())
										{
											@Override
											protected void handleSuccess(
													GetAdvlistToolsPermissionsResponse permResponse)
											{
												((ObjectListContext)atc.getParentContext()).getMode()
														.getObjectPermissions()
														.putAll(permResponse.getObjectPermissions());
												if (isNeedUnbindForm)
												{
													unbind();
												}
											}
										});
							}
							else
							{
								if (isNeedUnbindForm)
								{
									unbind();
								}
							}
						}
					}
				});
	}

	/**
	 * Appends the list of titles over the comment limit to the given message, and returns it
	 * unchanged when there are none.
	 */
	private String getCommentsExceededMessage(String originalMessage, Collection<String> objTitles)
	{
		String result = originalMessage;
		if (!CollectionUtils.isEmpty(objTitles))
			result = result.concat(commonMessages.commentsLimitReached(StringUtilities.join(objTitles)));
		return result;
	}

	private Collection<String> getDuplicateStateObjectsUuids(final Set<DtObject> objects, final String newStateCode)
	{
		// Returns titles, not UUIDs, of objects whose "state" equals newStateCode; the result is a
		// lazy Guava view over the set, and a null state never matches.
		return Collections2.transform(Collections2.filter(objects, new Predicate<DtObject>()
		{
			@Override
			public boolean apply(DtObject input)
			{
				String state = (String)input.getProperty("state");
				return state != null && state.equals(newStateCode);
			}
		}), new Function<DtObject, String>()
		{
			@Override
			public String apply(DtObject input)
			{
				return (String)input.getProperty("title");
			}
		});
	}

	/**
	 * Unlike extractTargetStateCode, this never returns null: without a transition, the tool's
	 * UUID serves as the state code.
	 */
	private String getNewStateCode()
	{
		TransitionLite changeStateTransition = (TransitionLite)atc.getActionTool().getParams()
			.getProperty("changeStateTransition");
		String stateCode = "";
		if (changeStateTransition == null)
		{
			// без перехода код состояния берется из идентификатора инструмента
			stateCode = atc.getActionTool().getUuid();
		}
		else
		{
			stateCode = changeStateTransition.getEndState();
		}
		return stateCode;
	}

	private Collection<String> getObjectTitles(final Set<DtObject> dtObjects, final Collection<String> uuids)
	{
		// A lazy view that yields the titles of objects whose UUID is in uuids.
		return Collections2.transform(Collections2.filter(dtObjects, new Predicate<DtObject>()
		{
			@Override
			public boolean apply(DtObject object)
			{
				return CollectionUtils.contains(uuids, object.getUUID());
			}
		}), new Function<DtObject, String>()
		{
			@Override
			public String apply(DtObject object)
			{
				return object.getTitle();
			}
		});
	}

	private void processErrorMessages(EditObjectsResponse response, boolean isNeedUnbindForm)
	{
		// Errors normally go to this form's handler, but go to the parent's when an object list
		// will close the form, so they stay visible after closing.
		ErrorAndAttentionMessageHandler msgHandler = getContext().getErrorAndAttentionMsgHandler();
		if (atc.getParentContent() instanceof ObjectListBase
				&& atc.getParentContext().getErrorAndAttentionMsgHandler() != null && isNeedUnbindForm)
		{
			msgHandler = atc.getParentContext().getErrorAndAttentionMsgHandler();
		}
		if (null != msgHandler && !response.getErrorMessages().isEmpty())
		{
			final String head = constants.transitionToStateFailed(form.getTargetStateTitle(),
					getContext().getMetainfo().getTitle(), response.getErrorMessages().size());
			String error = messageGenerator.buildErrorMessage(head, objects, response.getErrorMessages());
			// The text is escaped line by line, so titles and messages render as plain text while
			// line breaks are kept.
			SafeHtml safeHtml = new SafeHtmlBuilder().appendEscapedLines(error).toSafeHtml();
			msgHandler.addErrorMessage(safeHtml);
		}
	}

	private void validateAndEditObjects(final MapProperties properties)
	{
		final Collection<String> selectedObjUuids = CommonUtils.extractUuids(objects);
		// Without a comment, all selected objects are edited directly; with a comment, the server
		// is asked first which objects have hit the comment limit.
		if (properties.getProperty("@comment") == null)
		{
			editObjects(selectedObjUuids, properties, Collections.<String> emptySet());
		}
		else
		{
			objectService.checkObjectsExceedsMaxCommentsAmount(selectedObjUuids,
					new BasicCallback<Collection<String>>()
					{
						@Override
						protected void handleSuccess(Collection<String> uuids)
						{
							if (CollectionUtils.isEmpty(uuids))
							{
								editObjects(selectedObjUuids, properties, Collections.<String> emptySet());
							}
							else
							{
								Set<String> uuidsWithExceedence = new HashSet<String>(uuids);
								Set<String> selectedUuids = new HashSet<String>(selectedObjUuids);
								Collection<String> objTitlesWithExceededComments = getObjectTitles(objects,
										uuidsWithExceedence);

								// Some objects are over the limit and the rest are edited; for
								// example, with five selected and two over the limit, three are
								// sent and two titles are reported afterwards.
								if (selectedUuids.size() != uuidsWithExceedence.size())
								{
									selectedUuids.removeAll(uuidsWithExceedence);
									editObjects(selectedUuids, properties, objTitlesWithExceededComments);
								}
								else
								{
									// Every object is over the limit, so nothing is sent, the form
									// closes and only the error dialog is shown.
									unbind();
									String transitionFailed = commonMessages.objectsTransitionError(
											form.getTargetStateTitle(), getContext().getMetainfo().getTitle());
									String error = getCommentsExceededMessage(transitionFailed,
											objTitlesWithExceededComments);
									dialogs.error(error);
								}
							}
						}
					});
		}
	}
}
