/*
 * Configures Gin dependency injection for the dynaform client toolbar. It decides which handler,
 * executor, context checkers and object checker each toolbar action type gets, and which presenter
 * classes serve tools bound to DynaContext. configure installs feature sub-modules, registers the
 * form-less event handlers, binds the tool presenters and the ActionToolContext factory, then
 * registers each form-based action through the ToolBarActionGinModule builder. Every binding is
 * keyed by full type, so ActionHandlerMultiImpl<ToolBarActionDelete> is a different key from the
 * same class with another argument. The anonymous {} subclasses of TypeLiteral keep those type
 * arguments, which erasure would otherwise drop.
 */
package ru.weldalix.dynaform.client.toolbar;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.toolbar.ActionHandlerGinModule;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.content.toolbar.ActionToolContextFactory;
import ru.weldalix.core.client.content.toolbar.ActionToolPresenter;
import ru.weldalix.core.client.content.toolbar.ChangeStateToolPresenter;
import ru.weldalix.core.client.content.toolbar.ToolBarContentPresenter;
import ru.weldalix.core.client.content.toolbar.ToolPanelContentPresenter;
import ru.weldalix.core.client.content.toolbar.actions.EventActionHandler;
import ru.weldalix.core.client.content.toolbar.display.LinkToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.PushableButtonToolDisplay;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.multi.ActionHandlerMultiImpl;
import ru.weldalix.dynaform.client.toolbar.multi.add.AddFormGinModule;
import ru.weldalix.dynaform.client.toolbar.multi.add.ContextCheckersAdd;
import ru.weldalix.dynaform.client.toolbar.multi.add.bo.AddBusinessObjectActionExecutor;
import ru.weldalix.dynaform.client.toolbar.multi.add.bo.ContextCheckersAddBo;
import ru.weldalix.dynaform.client.toolbar.multi.add.bo.def.ToolBarActionAddDefaultBO;
import ru.weldalix.dynaform.client.toolbar.multi.add.bo.sc.AddScActionExecutor;
import ru.weldalix.dynaform.client.toolbar.multi.add.bo.sc.AddScActionHandler;
import ru.weldalix.dynaform.client.toolbar.multi.add.bo.sc.ToolBarActionAddSc;
import ru.weldalix.dynaform.client.toolbar.multi.add.system.AddSystemObjectActionExecutor;
import ru.weldalix.dynaform.client.toolbar.multi.add.system.comment.AddCommentForm;
import ru.weldalix.dynaform.client.toolbar.multi.add.system.comment.ToolBarActionAddComment;
import ru.weldalix.dynaform.client.toolbar.multi.add.system.file.AddFileForm;
import ru.weldalix.dynaform.client.toolbar.multi.add.system.file.ToolBarActionAddFile;
import ru.weldalix.dynaform.client.toolbar.multi.deletelink.DeleteLinkActionExecutor;
import ru.weldalix.dynaform.client.toolbar.multi.deletelink.DeleteLinkActionHandler;
import ru.weldalix.dynaform.client.toolbar.multi.deletelink.ToolBarActionDeleteLink;
import ru.weldalix.dynaform.client.toolbar.multi.downloadfile.DownloadFileActionExecutor;
import ru.weldalix.dynaform.client.toolbar.multi.downloadfile.DownloadFileActionHandler;
import ru.weldalix.dynaform.client.toolbar.multi.downloadfile.ToolBarActionDownloadFile;
import ru.weldalix.dynaform.client.toolbar.multi.editresponsible.ContextCheckersEditResponsible;
import ru.weldalix.dynaform.client.toolbar.multi.editresponsible.EditResponsibleActionHandler;
import ru.weldalix.dynaform.client.toolbar.multi.editresponsible.EditResponsibleGinModule;
import ru.weldalix.dynaform.client.toolbar.multi.editresponsible.ObjectCheckerEditResponsible;
import ru.weldalix.dynaform.client.toolbar.multi.editresponsible.ToolBarActionEditResponsible;
import ru.weldalix.dynaform.client.toolbar.multi.editstate.ContextCheckersEditState;
import ru.weldalix.dynaform.client.toolbar.multi.editstate.EditStateActionHandler;
import ru.weldalix.dynaform.client.toolbar.multi.editstate.ObjectCheckerEditState;
import ru.weldalix.dynaform.client.toolbar.multi.editstate.ToolBarActionEditState;
import ru.weldalix.dynaform.client.toolbar.multi.linkcheck.LinkCheckGinModule;
import ru.weldalix.dynaform.client.toolbar.multi.linkcheck.delete.DelActionExecutor;
import ru.weldalix.dynaform.client.toolbar.multi.linkcheck.delete.ToolBarActionDelete;
import ru.weldalix.dynaform.client.toolbar.multi.linkcheck.remove.RemoveActionExecutor;
import ru.weldalix.dynaform.client.toolbar.multi.linkcheck.remove.ToolBarActionRemove;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.SelectParentFormGinModule;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.move.ContextCheckersMove;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.move.MoveActionExecutor;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.move.ToolBarActionMove;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.restore.RestoreActionExecutor;
import ru.weldalix.dynaform.client.toolbar.multi.selectparent.restore.ToolBarActionRestore;
import ru.weldalix.dynaform.client.toolbar.predicates.RemovedPropertyPredicateFalseFalse;
import ru.weldalix.dynaform.client.toolbar.predicates.RemovedPropertyPredicateFalseTrue;
import ru.weldalix.dynaform.client.toolbar.predicates.RemovedPropertyPredicateTrueFalse;
import ru.weldalix.dynaform.client.toolbar.predicates.StateSettingForCommentsPredicate;
import ru.weldalix.dynaform.client.toolbar.single.ActionHandlerSingleImpl;
import ru.weldalix.dynaform.client.toolbar.single.addlink.AddLinkActionExecutor;
import ru.weldalix.dynaform.client.toolbar.single.addlink.AddLinkActionHandler;
import ru.weldalix.dynaform.client.toolbar.single.addlink.AddLinkToolBarGinModule;
import ru.weldalix.dynaform.client.toolbar.single.addlink.ContextCheckersAddLink;
import ru.weldalix.dynaform.client.toolbar.single.addlink.ToolBarActionAddLink;
import ru.weldalix.dynaform.client.toolbar.single.changeassoc.ChangeAssociationActionHandler;
import ru.weldalix.dynaform.client.toolbar.single.changeassoc.ToolBarActionChangeAssociation;
import ru.weldalix.dynaform.client.toolbar.single.changecase.ChangeCaseActionHandler;
import ru.weldalix.dynaform.client.toolbar.single.changecase.ObjectCheckerChangeCase;
import ru.weldalix.dynaform.client.toolbar.single.changecase.ToolBarActionChangeCase;
import ru.weldalix.dynaform.client.toolbar.single.changepass.ChangePasswordActionExecutor;
import ru.weldalix.dynaform.client.toolbar.single.changepass.ChangePasswordGinModule;
import ru.weldalix.dynaform.client.toolbar.single.changepass.ToolBarActionChangePassword;
import ru.weldalix.dynaform.client.toolbar.single.copy.ContextCheckersCopy;
import ru.weldalix.dynaform.client.toolbar.single.copy.CopyObjectActionHandler;
import ru.weldalix.dynaform.client.toolbar.single.copy.ToolBarActionCopy;
import ru.weldalix.dynaform.client.toolbar.single.edit.editcomment.ContextCheckersEditComment;
import ru.weldalix.dynaform.client.toolbar.single.edit.editcomment.EditCommentActionHandler;
import ru.weldalix.dynaform.client.toolbar.single.edit.editcomment.ToolBarActionEditComment;
import ru.weldalix.dynaform.client.toolbar.single.edit.editproperties.ContextCheckersEditProperties;
import ru.weldalix.dynaform.client.toolbar.single.edit.editproperties.EditPropertiesActionHandler;
import ru.weldalix.dynaform.client.toolbar.single.edit.editproperties.ToolBarActionEditProperties;
import ru.weldalix.dynaform.client.toolbar.single.edit.editproperties.advlist.AdvlistEditPropertiesActionHandler;
import ru.weldalix.dynaform.client.toolbar.single.edit.editproperties.advlist.ContextCheckersEditPropertiesAdvlist;
import ru.weldalix.dynaform.client.toolbar.single.edit.editproperties.advlist.ToolBarActionEditPropertiesAdvlist;
import ru.weldalix.dynaform.client.toolbar.single.editobject.ContextCheckersEditObject;
import ru.weldalix.dynaform.client.toolbar.single.editobject.EditActionHandler;
import ru.weldalix.dynaform.client.toolbar.single.editobject.ToolBarActionEditObject;
import ru.weldalix.dynaform.client.toolbar.single.openmass.MassCallGinModule;
import ru.weldalix.dynaform.client.toolbar.single.openmass.ObjectCheckerOpenMassServiceCallFormForMassCall;
import ru.weldalix.dynaform.client.toolbar.single.openmass.ObjectCheckerOpenMassServiceCallFormForRegularCall;
import ru.weldalix.dynaform.client.toolbar.single.openmass.OpenMassServiceCallFormActionExecutor;
import ru.weldalix.dynaform.client.toolbar.single.openmass.ToolBarActionOpenMassSCFormForMassCall;
import ru.weldalix.dynaform.client.toolbar.single.openmass.ToolBarActionOpenMassSCFormForRegularCall;
import ru.weldalix.dynaform.client.toolbar.single.refresh.RefreshActionExecutor;
import ru.weldalix.dynaform.client.toolbar.single.refresh.ToolBarActionRefresh;
import ru.weldalix.dynaform.client.toolbar.single.showremoved.ContextCheckersShowRemoved;
import ru.weldalix.dynaform.client.toolbar.single.showremoved.ShowRemovedActionExecutor;
import ru.weldalix.dynaform.client.toolbar.single.showremoved.ToolBarActionShowRemoved;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.export.ExportListEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter.AdvListFilterApplyAndHideEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter.AdvListFilterApplyEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter.AdvListFilterCancelEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter.SwitchVisibleListFilterEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.search.SearchParamsEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.settings.SaveAdvlistSettingsEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.sort.SwitchVisibleListSortEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.AdvListFilterResetEvent;

/**
 *  Зависимости для тулбара
 *
 */
public class ToolBarGinModule extends AbstractGinModule
 {
	/**
	 * The order of the install and bind calls below only groups related bindings: all modules are
	 * read before any key is resolved, so a binding may rely on one declared later. A key bound
	 * twice across the installed modules is an error, so a new action must not repeat a binding
	 * already made by one of these sub-modules.
	 */
	@Override
	protected void configure()
	{
		// Feature sub-modules for add-link, responsible editing, mass calls, link checks and the
		// add form, each contributing its own bindings to the same injector.
		install(new AddLinkToolBarGinModule());
		install(new EditResponsibleGinModule());
		install(new MassCallGinModule());
		install(new LinkCheckGinModule());
		install(new AddFormGinModule());

		bindActionHandlersWithoutForm();
		bindToolBarPresenters();

		// Sub-modules for the password-change and select-parent features, whose packages also hold
		// the change-password, move and restore actions registered in bindActionHandlersWithForm.
		install(new ChangePasswordGinModule());
		install(new SelectParentFormGinModule());

		bindActionHandlersWithForm();
	}

	/**
	 *	Все привязки, в которых используется форма
	 *
	 */
	private void bindActionHandlersWithForm()
	{
		// Each install builds one module for one action type: create takes the action class, then
		// each setter names the implementation for one role. A Class argument is used for a
		// non-generic implementation. A TypeLiteral is used when the implementation is generic in
		// the action type, as here, where the shared ActionHandlerMultiImpl,
		// AddBusinessObjectActionExecutor and ContextCheckersAddBo are bound specifically for
		// ToolBarActionAddDefaultBO.
		install(ToolBarActionGinModule	.create(ToolBarActionAddDefaultBO.class)
										.setActionHandler(new TypeLiteral<ActionHandlerMultiImpl<ToolBarActionAddDefaultBO>>()
										{})
										.setActionExecutor(
												new TypeLiteral<AddBusinessObjectActionExecutor<ToolBarActionAddDefaultBO>>()
												{})
										.setContextCheckers(
												new TypeLiteral<ContextCheckersAddBo<ToolBarActionAddDefaultBO>>()
												{}));

		// Service-call adding keeps the shared ContextCheckersAddBo but uses its own handler and
		// executor classes instead of the generic multi handler.
		install(ToolBarActionGinModule	.create(ToolBarActionAddSc.class)
										.setActionHandler(AddScActionHandler.class)
										.setActionExecutor(AddScActionExecutor.class)
										.setContextCheckers(new TypeLiteral<ContextCheckersAddBo<ToolBarActionAddSc>>()
										{}));

		// Comments and files share AddSystemObjectActionExecutor, told apart by the form type in
		// its first type argument. Only the comment action also gets an object checker,
		// StateSettingForCommentsPredicate, passed as a TypeLiteral even though it takes no type
		// argument.
		install(ToolBarActionGinModule	.create(ToolBarActionAddComment.class)
										.setActionHandler(
												new TypeLiteral<ActionHandlerMultiImpl<ToolBarActionAddComment>>()
												{})
										.setActionExecutor(new TypeLiteral<AddSystemObjectActionExecutor<AddCommentForm, ToolBarActionAddComment>>()
										{})
										.setContextCheckers(new TypeLiteral<ContextCheckersAdd<ToolBarActionAddComment>>()
										{})
										.setObjectChecker(new TypeLiteral<StateSettingForCommentsPredicate>()
										{}));

		install(ToolBarActionGinModule	.create(ToolBarActionAddFile.class)
										.setActionHandler(
												new TypeLiteral<ActionHandlerMultiImpl<ToolBarActionAddFile>>()
												{})
										.setActionExecutor(new TypeLiteral<AddSystemObjectActionExecutor<AddFileForm, ToolBarActionAddFile>>()
										{})
										.setContextCheckers(new TypeLiteral<ContextCheckersAdd<ToolBarActionAddFile>>()
										{}));

		// Deleting a link and downloading a file bind only a handler and an executor; no context
		// or object checkers are set for either.
		install(ToolBarActionGinModule	.create(ToolBarActionDeleteLink.class)
										.setActionHandler(DeleteLinkActionHandler.class)
										.setActionExecutor(DeleteLinkActionExecutor.class));

		install(ToolBarActionGinModule	.create(ToolBarActionDownloadFile.class)
										.setActionHandler(DownloadFileActionHandler.class)
										.setActionExecutor(DownloadFileActionExecutor.class));

		// Responsible and state editing set no executor; their dedicated handlers are bound
		// directly. Their object checking comes from a class given to setObjectCheckerProvider
		// rather than a predicate given to setObjectChecker.
		install(ToolBarActionGinModule	.create(ToolBarActionEditResponsible.class)
										.setActionHandler(EditResponsibleActionHandler.class)
										.setContextCheckers(ContextCheckersEditResponsible.class)
										.setObjectCheckerProvider(ObjectCheckerEditResponsible.class));

		install(ToolBarActionGinModule	.create(ToolBarActionEditState.class)
										.setActionHandler(EditStateActionHandler.class)
										.setContextCheckers(ContextCheckersEditState.class)
										.setObjectCheckerProvider(ObjectCheckerEditState.class));

		// Delete, remove and restore all use the generic multi handler with
		// ContextCheckersByMarker for their own type. Delete sets no object checker, remove uses
		// the TrueFalse removed-property predicate and restore the FalseTrue one, so the
		// removed-state check differs per action.
		install(ToolBarActionGinModule	.create(ToolBarActionDelete.class)
										.setActionHandler(new TypeLiteral<ActionHandlerMultiImpl<ToolBarActionDelete>>()
										{})
										.setActionExecutor(DelActionExecutor.class)
										.setContextCheckers(new TypeLiteral<ContextCheckersByMarker<ToolBarActionDelete>>()
										{}));

		install(ToolBarActionGinModule	.create(ToolBarActionRemove.class)
										.setActionHandler(new TypeLiteral<ActionHandlerMultiImpl<ToolBarActionRemove>>()
										{})
										.setActionExecutor(RemoveActionExecutor.class)
										.setContextCheckers(
												new TypeLiteral<ContextCheckersByMarker<ToolBarActionRemove>>()
												{})
										.setObjectChecker(
												new TypeLiteral<RemovedPropertyPredicateTrueFalse<ToolBarActionRemove>>()
												{}));

		// Move, add-link, change-association, copy and the edit actions below use the FalseFalse
		// removed-property predicate, each parameterized by its own action type so every binding
		// key stays unique.
		install(ToolBarActionGinModule	.create(ToolBarActionMove.class)
										.setActionHandler(new TypeLiteral<ActionHandlerMultiImpl<ToolBarActionMove>>()
										{})
										.setActionExecutor(MoveActionExecutor.class)
										.setContextCheckers(ContextCheckersMove.class)
										.setObjectChecker(
												new TypeLiteral<RemovedPropertyPredicateFalseFalse<ToolBarActionMove>>()
												{}));

		install(ToolBarActionGinModule	.create(ToolBarActionRestore.class)
										.setActionHandler(new TypeLiteral<ActionHandlerMultiImpl<ToolBarActionRestore>>()
										{})
										.setActionExecutor(RestoreActionExecutor.class)
										.setContextCheckers(
												new TypeLiteral<ContextCheckersByMarker<ToolBarActionRestore>>()
												{})
										.setObjectChecker(
												new TypeLiteral<RemovedPropertyPredicateFalseTrue<ToolBarActionRestore>>()
												{}));

		// Add link binds dedicated handler and executor classes and its own ContextCheckersAddLink
		// rather than the marker-based checkers.
		install(ToolBarActionGinModule	.create(ToolBarActionAddLink.class)
										.setActionHandler(AddLinkActionHandler.class)
										.setActionExecutor(AddLinkActionExecutor.class)
										.setContextCheckers(ContextCheckersAddLink.class)
										.setObjectChecker(
												new TypeLiteral<RemovedPropertyPredicateFalseFalse<ToolBarActionAddLink>>()
												{}));

		// No executor is set here or for change case; the dedicated handler class is the only
		// action implementation bound.
		install(ToolBarActionGinModule	.create(ToolBarActionChangeAssociation.class)
										.setActionHandler(ChangeAssociationActionHandler.class)
										.setContextCheckers(new TypeLiteral<ContextCheckersByMarker<ToolBarActionChangeAssociation>>()
										{})
										.setObjectChecker(
												new TypeLiteral<RemovedPropertyPredicateFalseFalse<ToolBarActionChangeAssociation>>()
												{}));

		// Change case pairs marker-based context checkers with an object checker provider class
		// instead of a removed-property predicate.
		install(ToolBarActionGinModule	.create(ToolBarActionChangeCase.class)
										.setActionHandler(ChangeCaseActionHandler.class)
										.setContextCheckers(
												new TypeLiteral<ContextCheckersByMarker<ToolBarActionChangeCase>>()
												{})
										.setObjectCheckerProvider(ObjectCheckerChangeCase.class));

		// The generic ActionHandlerSingleImpl is bound for change password, with the same
		// TrueFalse removed-property predicate that remove uses.
		install(ToolBarActionGinModule	.create(ToolBarActionChangePassword.class)
										.setActionHandler(
												new TypeLiteral<ActionHandlerSingleImpl<ToolBarActionChangePassword>>()
												{})
										.setActionExecutor(ChangePasswordActionExecutor.class)
										.setContextCheckers(new TypeLiteral<ContextCheckersByMarker<ToolBarActionChangePassword>>()
										{})
										.setObjectChecker(
												new TypeLiteral<RemovedPropertyPredicateTrueFalse<ToolBarActionChangePassword>>()
												{}));

		// Copy, edit comment, both edit-properties variants and edit object each bind a dedicated
		// handler and context checker class with no executor.
		install(ToolBarActionGinModule	.create(ToolBarActionCopy.class)
										.setActionHandler(CopyObjectActionHandler.class)
										.setContextCheckers(ContextCheckersCopy.class)
										.setObjectChecker(
												new TypeLiteral<RemovedPropertyPredicateFalseFalse<ToolBarActionCopy>>()
												{}));

		install(ToolBarActionGinModule	.create(ToolBarActionEditComment.class)
										.setActionHandler(EditCommentActionHandler.class)
										.setContextCheckers(ContextCheckersEditComment.class)
										.setObjectChecker(
												new TypeLiteral<RemovedPropertyPredicateFalseFalse<ToolBarActionEditComment>>()
												{}));

		// EditPropertiesActionHandler is generic, so it needs a TypeLiteral here, while the
		// advlist variant below is a plain class.
		install(ToolBarActionGinModule	.create(ToolBarActionEditProperties.class)
										.setActionHandler(new TypeLiteral<EditPropertiesActionHandler<ToolBarActionEditProperties>>()
										{})
										.setContextCheckers(ContextCheckersEditProperties.class)
										.setObjectChecker(
												new TypeLiteral<RemovedPropertyPredicateFalseFalse<ToolBarActionEditProperties>>()
												{}));

		install(ToolBarActionGinModule	.create(ToolBarActionEditPropertiesAdvlist.class)
										.setActionHandler(AdvlistEditPropertiesActionHandler.class)
										.setContextCheckers(ContextCheckersEditPropertiesAdvlist.class)
										.setObjectChecker(
												new TypeLiteral<RemovedPropertyPredicateFalseFalse<ToolBarActionEditPropertiesAdvlist>>()
												{}));

		install(ToolBarActionGinModule	.create(ToolBarActionEditObject.class)
										.setActionHandler(EditActionHandler.class)
										.setContextCheckers(ContextCheckersEditObject.class)
										.setObjectChecker(
												new TypeLiteral<RemovedPropertyPredicateFalseFalse<ToolBarActionEditObject>>()
												{}));

		// The mass-call and regular-call variants share the generic single handler and
		// OpenMassServiceCallFormActionExecutor, differing only in type argument and in the object
		// checker provider class.
		install(ToolBarActionGinModule	.create(ToolBarActionOpenMassSCFormForMassCall.class)
										.setActionHandler(
												new TypeLiteral<ActionHandlerSingleImpl<ToolBarActionOpenMassSCFormForMassCall>>()
												{})
										.setActionExecutor(
												new TypeLiteral<OpenMassServiceCallFormActionExecutor<ToolBarActionOpenMassSCFormForMassCall>>()
												{})
										.setContextCheckers(
												new TypeLiteral<ContextCheckersByMarker<ToolBarActionOpenMassSCFormForMassCall>>()
												{})
										.setObjectCheckerProvider(
												ObjectCheckerOpenMassServiceCallFormForMassCall.class));

		install(ToolBarActionGinModule	.create(ToolBarActionOpenMassSCFormForRegularCall.class)
										.setActionHandler(
												new TypeLiteral<ActionHandlerSingleImpl<ToolBarActionOpenMassSCFormForRegularCall>>()
												{})
										.setActionExecutor(
												new TypeLiteral<OpenMassServiceCallFormActionExecutor<ToolBarActionOpenMassSCFormForRegularCall>>()
												{})
										.setContextCheckers(
												new TypeLiteral<ContextCheckersByMarker<ToolBarActionOpenMassSCFormForRegularCall>>()
												{})
										.setObjectCheckerProvider(
												ObjectCheckerOpenMassServiceCallFormForRegularCall.class));

		// Refresh sets no checkers of any kind; only handler and executor are bound.
		install(ToolBarActionGinModule	.create(ToolBarActionRefresh.class)
										.setActionHandler(
												new TypeLiteral<ActionHandlerSingleImpl<ToolBarActionRefresh>>()
												{})
										.setActionExecutor(RefreshActionExecutor.class));

		// Show removed sets context checkers but no object checker.
		install(ToolBarActionGinModule	.create(ToolBarActionShowRemoved.class)
										.setActionHandler(
												new TypeLiteral<ActionHandlerSingleImpl<ToolBarActionShowRemoved>>()
												{})
										.setActionExecutor(ShowRemovedActionExecutor.class)
										.setContextCheckers(ContextCheckersShowRemoved.class));

	}

	/**
	 *	Все привязки без использования форм
	 *
	 */
	private void bindActionHandlersWithoutForm()
	{
		// Each ActionHandlerGinModule registers one handler for toolbar actions that open no form.
		// NeverActionHandler is given as a plain class. The rest are the generic
		// EventActionHandler with a different event type each, so the event class in the
		// TypeLiteral is what makes each key distinct.
		install(new ActionHandlerGinModule(NeverActionHandler.class));

		// The advanced-list events: switching filter and sort visibility, saving settings, export,
		// search parameters, and filter apply, apply-and-hide, cancel and reset.
		install(new ActionHandlerGinModule(new TypeLiteral<EventActionHandler<SwitchVisibleListFilterEvent>>()
		{}));
		install(new ActionHandlerGinModule(new TypeLiteral<EventActionHandler<SwitchVisibleListSortEvent>>()
		{}));
		install(new ActionHandlerGinModule(new TypeLiteral<EventActionHandler<SaveAdvlistSettingsEvent>>()
		{}));
		install(new ActionHandlerGinModule(new TypeLiteral<EventActionHandler<ExportListEvent>>()
		{}));
		install(new ActionHandlerGinModule(new TypeLiteral<EventActionHandler<SearchParamsEvent>>()
		{}));
		install(new ActionHandlerGinModule(new TypeLiteral<EventActionHandler<AdvListFilterApplyAndHideEvent>>()
		{}));
		install(new ActionHandlerGinModule(new TypeLiteral<EventActionHandler<AdvListFilterApplyEvent>>()
		{}));
		install(new ActionHandlerGinModule(new TypeLiteral<EventActionHandler<AdvListFilterCancelEvent>>()
		{}));
		install(new ActionHandlerGinModule(new TypeLiteral<EventActionHandler<AdvListFilterResetEvent>>()
		{}));
	}

	/**
	 * Binds the presenters that render tools in a DynaContext; without these, a request for an
	 * abstract presenter type or a generic presenter would have no implementation to build.
	 */
	private void bindToolBarPresenters()
	{

		// Each abstract content presenter for a display kind (button, link, pushable button) with
		// ActionTool content maps to ActionToolPresenter for the same display. The type arguments
		// are reordered: the context comes first in ActionToolPresenter and last in
		// AbstractContentPresenter.
		bind(	new TypeLiteral<AbstractContentPresenter<ButtonToolDisplay, ActionTool, DynaContext>>()
		{}).to(new TypeLiteral<ActionToolPresenter<DynaContext, ButtonToolDisplay>>()
		{});
		bind(	new TypeLiteral<AbstractContentPresenter<LinkToolDisplay, ActionTool, DynaContext>>()
		{}).to(new TypeLiteral<ActionToolPresenter<DynaContext, LinkToolDisplay>>()
		{});
		bind(	new TypeLiteral<AbstractContentPresenter<PushableButtonToolDisplay, ActionTool, DynaContext>>()
		{}).to(new TypeLiteral<ActionToolPresenter<DynaContext, PushableButtonToolDisplay>>()
		{});

		// bind without to is an untargetted binding: it declares the concrete generic type itself,
		// so it is built through its own injectable constructor. Here only the button and link
		// displays get a change-state presenter; no pushable-button variant is bound.
		bind(	new TypeLiteral<ChangeStateToolPresenter<ButtonToolDisplay, DynaContext>>()
		{});
		bind(	new TypeLiteral<ChangeStateToolPresenter<LinkToolDisplay, DynaContext>>()
		{});

		// The panel and toolbar presenters are bound the same untargetted way, for DynaContext
		// only.
		bind(	new TypeLiteral<ToolPanelContentPresenter<DynaContext>>()
		{});
		bind(	new TypeLiteral<ToolBarContentPresenter<DynaContext>>()
		{});

		// Assisted inject: Gin generates an implementation of ActionToolContextFactory whose
		// methods return new DefaultActionToolContext instances as ActionToolContext. Injected
		// dependencies come from the injector and the rest from the factory method arguments.
		install(new GinFactoryModuleBuilder().implement(ActionToolContext.class, DefaultActionToolContext.class)
												.build(ActionToolContextFactory.class));
	}
}
