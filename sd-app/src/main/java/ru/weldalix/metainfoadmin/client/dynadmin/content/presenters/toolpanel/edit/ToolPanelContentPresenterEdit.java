/*
 * Lets an administrator rearrange a content's tool panel by drag and drop, using two panels: a top
 * one with an editable copy of the content and a bottom palette holding the default tools not yet
 * used plus a separator. init turns the saved panel into the editable form, where each separator
 * sits alone in its own toolbar between toolbars of tools. fillTools and convertToViewableContent
 * read the default panel that loadData stores, so it must be loaded first. Each move, drop or
 * reset changes the copy and the palette. onSaveEditedToolBar then flattens the copy back into the
 * saved panel, sends SaveUIAction and rebuilds the affected child presenters once the server
 * answers.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.edit;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.DragEnterEvent;
import com.google.gwt.event.dom.client.DragEnterHandler;
import com.google.gwt.event.dom.client.DragOverEvent;
import com.google.gwt.event.dom.client.DragOverHandler;
import com.google.gwt.event.dom.client.DropEvent;
import com.google.gwt.event.dom.client.DropHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.DragAndDropContainer;
import ru.weldalix.core.client.content.EditableContentMode;
import ru.weldalix.core.client.content.toolbar.ToolBarUtils;
import ru.weldalix.core.client.content.toolbar.ToolPanelContentPresenter;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.dispatch.GetHardcodedToolPanelAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.utils.ILocaleInfo;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.SuccessReadyState;
import ru.weldalix.core.shared.utils.UUIDGenerator;
import ru.weldalix.metainfo.shared.dispatch2.SaveUIAction;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.AdvlistPrsSelectTool;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.Tool;
import ru.weldalix.metainfo.shared.ui.ToolBar;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.EditableToolPanelMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.EditableToolPanelUtils;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.MoveToolEvent;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.MoveToolHandler;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.SetToolBarModeEvent;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.ShowToolFormEvent;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.ShowToolFormHandler;
import ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel.separator.ToolSeparator;

/**
 * Обеспечивает редактируемое отображение панели инструментов содержимого.
 */
public class ToolPanelContentPresenterEdit<R extends UIContext> extends AbstractContentPresenter<ToolPanelDisplayEdit, ToolPanel, R>
	implements MoveToolHandler, SaveEditedToolBarHandler, ShowToolFormHandler
{
	/**
	 * Renders the palette panel tools in the bottom container; fillTools and onMoveTool rebuild it
	 * when the palette changes.
	 */
	@Inject
	private ToolPanelContentPresenter<R>	toolsPresenter;

	@Inject
	private ToolBarUtils					toolBarUtils;
	/**
	 * Renders the editable copy returned by getContent in the top container and is rebuilt after
	 * every successful save.
	 */
	@Inject
	private ToolPanelContentPresenter<R>	contentPresenter;

	@Inject
	private DispatchAsync					dispatch;
	@Inject
	private EditableToolPanelMessages		messages;
	@Inject
	private CommonMessages					cmessages;
	@Inject
	private ILocaleInfo						localeInfo;
	@Inject
	private EditableContentMode				editMode;
	@Inject
	private DragAndDropContainer			dndController;
	@Inject
	private EditableToolPanelUtils			toolPanelUtils;
	@Inject
	private Dialogs							dialogs;
	/**
	 * Supplies the form presenter that onShowToolForm initialises with one tool and the default
	 * panel, then shows.
	 */
	@Inject
	private Provider<ToolFormPresenter>		toolFormPresenterProvider;

	/**
	 * Панель с инструментами по умолчанию.
	 */
	private ToolPanel						hardcodedToolPanel;

	/**
	 * Accepts drops on the top or bottom panel; drag enter and drag over are cancelled because the
	 * browser allows a drop only where they are. The flag tells which panel the handler belongs
	 * to: true for the content, false for the palette.
	 */
	private class PanelDNDHandler implements DragEnterHandler, DragOverHandler, DropHandler
	{
		private final boolean moveToContent;

		private PanelDNDHandler(boolean moveToContent)
		{
			this.moveToContent = moveToContent;
		}

		@Override
		public void onDragEnter(DragEnterEvent event)
		{
			event.preventDefault();
		}

		@Override
		public void onDragOver(DragOverEvent event)
		{
			event.preventDefault();
		}

		@Override
		public void onDrop(DropEvent event)
		{
			event.preventDefault();

			// The dragged content is read and cleared before any check, so even an ignored drop
			// leaves no stale value for a later one.
			Content draggedContent = dndController.getDraggedContent();
			dndController.setDraggedContent(null);

			if (!(draggedContent instanceof Tool))
			{
				return;
			}

			Tool draggedTool = (Tool)draggedContent;
			// A tool's grandparent is its ToolPanel, so this tells whether the tool currently lies
			// in the edited content.
			boolean movedToContent = ObjectUtils.equals(draggedTool.getParent().getParent().getUuid(), getContent().getUuid());
			// Only moves across panels pass: dropping a content tool on the top panel, or a
			// palette tool on the bottom one, gives equal flags and is ignored.
			if (!(moveToContent ^ movedToContent))
			{
				return;
			}

			// Runs the same move code that handles MoveToolEvent from the event bus.
			onMoveTool(new MoveToolEvent(draggedTool, moveToContent, null, false));
		}
	}

	/**
	 * Пропускает инструменты по умолчанию, которых ещё нет среди текущих инструментов панели.
	 */
	private static class ToolsFilter implements Predicate<Tool>
	{
		private final List<Tool> actualTools;

		public ToolsFilter(List<Tool> actualTools)
		{
			this.actualTools = actualTools;
		}

		@Override
		public boolean apply(Tool input)
		{
			// One presentation select tool at most: any such tool already present rejects the
			// default one.
			if (input instanceof AdvlistPrsSelectTool)
			{
				for (Tool actualTool : actualTools)
				{
					if (actualTool instanceof AdvlistPrsSelectTool)
					{
						return false;
					}
				}
				return true;
			}

			// Action tools are matched by their action value; a default whose action equals that
			// of any current action tool is rejected.
			if (input instanceof ActionTool)
			{
				ActionTool actionTool = (ActionTool)input;
				for (Tool actualTool : actualTools)
				{
					if (actualTool instanceof ActionTool)
					{
						if (((ActionTool)actualTool).getAction().equals(actionTool.getAction()))
						{
							return false;
						}
					}
				}
				return true;
			}

			// Default tools of any other type never reach the palette.
			return false;
		}
	}

	/**
	 * The palette: an optional toolbar of unused default tools followed by the separator toolbar.
	 * init gives its UUID the prefix tools, which is how the move code recognises it.
	 */
	private ToolPanel				tools					= new ToolPanel();
	/**
	 * Holds clones of the default tools not yet in the content; fillTools clears and refills it.
	 */
	private ToolBar					toolsInBottomPanel		= new ToolBar(tools);
	/**
	 * Holds the single separator that onBind creates; it is always the last toolbar of the
	 * palette.
	 */
	private ToolBar					separatorInBottomPanel	= new ToolBar(tools);
	/**
	 * The saved panel; convertToViewableContent overwrites its toolbars before each save, and the
	 * edit icon passes it on in SetToolBarModeEvent.
	 */
	private ToolPanel				originalContent;

	private final PanelDNDHandler	bottomPanelDNDHandler	= new PanelDNDHandler(false);

	private final PanelDNDHandler	topPanelDNDHandler		= new PanelDNDHandler(true);

	@Inject
	public ToolPanelContentPresenterEdit(ToolPanelDisplayEdit display, EventBus eventBus)
	{
		super(display, eventBus, "");
	}

	/**
	 * Rebuilds the palette from the default panel. For example, if the defaults hold actions a, b
	 * and c and the content already uses b, the palette becomes [a, c] followed by the separator
	 * toolbar. If the content uses all three, only the separator toolbar is left.
	 */
	public void fillTools()
	{
		Predicate<Tool> filter = new ToolsFilter(getContent().getTools());
		Collection<Tool> toolsForBottomPanel = Collections2.filter(hardcodedToolPanel.getTools(), filter);

		tools.getToolBars().clear();

		toolsInBottomPanel.getTools().clear();
		for (Tool toolForBottomPanel : toolsForBottomPanel)
		{
			// The palette gets clones, so dragging one out never moves or alters the default panel
			// itself.
			Tool clonedTool = toolForBottomPanel.cloneTool();
			clonedTool.setParent(toolsInBottomPanel);
			toolsInBottomPanel.getTools().add(clonedTool);
		}
		if (!toolsInBottomPanel.getTools().isEmpty())
		{
			tools.getToolBars().add(toolsInBottomPanel);
		}

		// The separator toolbar always ends the palette; attachToolToNewParent relies on this when
		// it inserts a tools toolbar at index 0.
		tools.getToolBars().add(separatorInBottomPanel);
		editMode.setEnabled(tools, true);

		// Before onBind has bound the child presenter there is nothing to redraw; onBind shows the
		// filled palette itself.
		if (toolsPresenter.isBound())
		{
			toolsPresenter.rebuild();
		}
	}

	@Override
	public void init(ToolPanel content, R context)
	{
		// Keeps the saved panel for writing back and hands the parent class an editable copy, so
		// edits touch only the copy until a save.
		originalContent = content;

		ToolPanel newContent = new ToolPanel(content.getParent());
		convertToEditableContent(content, newContent);

		// The tools prefix is what detachToolFromOldParent and findNewToolBarParent test to tell
		// the palette from the content.
		tools.setUuid("tools" + newContent.getUuid());
		tools.setParent(content.getParent());

		super.init(newContent, context);

		editMode.setEnabled(getContent(), true);
	}

	@Override
	public void onMoveTool(MoveToolEvent event)
	{
		// Collects the UUIDs of panels whose presenters must be rebuilt after the save. The source
		// panel is left out only when a separator is taken from the palette, because
		// detachToolFromOldParent then clones it and the palette stays as it was.
		final Set<String> contentsToRefresh = Sets.newHashSet();
		if (!event.isSeparator() || !event.isMovedFromTools())
		{
			contentsToRefresh.add(event.getDraggedTool().getParent().getParent().getUuid());
		}

		Tool draggedTool = detachToolFromOldParent(event.getDraggedTool());

		// A separator dropped on the palette is attached nowhere, so dragging a separator out of
		// the content deletes it.
		if (!event.isSeparator() || event.isMoveToContent())
		{
			attachToolToNewParent(draggedTool, event);
			contentsToRefresh.add(event.isMoveToContent() ? getContent().getUuid() : tools.getUuid());
		}

		onSaveEditedToolBar(new SaveEditedToolBarEvent()
		{

			@Override
			protected void handleSuccess()
			{
				for (String contentUuid : contentsToRefresh)
				{
					// Only the palette has the UUID of tools; any other UUID means the edited
					// content.
					ToolPanelContentPresenter<R> presenter = contentUuid.equals(tools.getUuid()) ? toolsPresenter : contentPresenter;
					presenter.rebuild();
					presenter.refreshDisplay();
				}
			}
		});
	}

	@Override
	public void onSaveEditedToolBar(final SaveEditedToolBarEvent event)
	{
		// Writes the editable copy into the saved panel first, so the action sent with the
		// context's root content carries the new toolbars.
		convertToViewableContent(getContent(), originalContent);
		SaveUIAction saveAction = new SaveUIAction(context.getMetainfo().getFqn(), context.getRootContent(), context.getCode());
		dispatch.execute(saveAction, new BasicCallback<EmptyResult>(getDisplay())
		{
			@Override
			protected void handleSuccess(EmptyResult from)
			{
				// The content presenter is rebuilt after every save; event.handleSuccess then does
				// what the caller needs, such as a palette refresh or rebinding.
				contentPresenter.rebuild();
				contentPresenter.refreshDisplay();

				event.handleSuccess();
			}
		});
	}

	@Override
	public void onShowToolForm(ShowToolFormEvent event)
	{
		// Compares identity with the edited copy: form requests for palette tools, or for tools of
		// another panel on the same bus, are ignored.
		if (event.getTool().getParent().getParent() != getContent())
		{
			return;
		}

		ToolFormPresenter formPresenter = toolFormPresenterProvider.get();
		formPresenter.init(event.getTool(), context);
		formPresenter.setHardcodedToolPanel(hardcodedToolPanel);
		formPresenter.bind();
		formPresenter.getDisplay().display();
	}

	@Override
	protected void loadData(SuccessReadyState readyState)
	{
		Content parentContent = getContent().getParent();

		// Panels inside object lists get their default panel built locally from the list. Others
		// ask the server for the class's default panel, and the callback gets readyState so
		// loading counts as done only after the answer is stored.
		if (parentContent instanceof ObjectListBase)
		{
			hardcodedToolPanel = toolBarUtils.create(parentContent, context.getParentContext());
		}
		else
		{
			dispatch.execute(new GetHardcodedToolPanelAction(context.getMetainfo().getFqn().fqnOfClass()),
				new BasicCallback<SimpleResult<ToolPanel>>(readyState)
				{
					@Override
					protected void handleSuccess(SimpleResult<ToolPanel> response)
					{
						hardcodedToolPanel = response.get();
					}
				});
		}
	}

	@Override
	protected void onBind()
	{
		super.onBind();

		// The palette separator is created during bind, with a caption in the current language.
		ToolSeparator separator = createSeparatorForTools(separatorInBottomPanel);
		separatorInBottomPanel.getTools().add(separator);

		fillTools();
		toolsPresenter.init(tools, getContext());
		registerChildPresenter(toolsPresenter);
		getDisplay().getBottomContainer().add(toolsPresenter.getDisplay());
		toolsPresenter.getDisplay().asWidget().getElement().getStyle().setDisplay(Style.Display.INLINE);

		contentPresenter.init(getContent(), getContext());
		registerChildPresenter(contentPresenter);
		getDisplay().getTopContainer().add(contentPresenter.getDisplay());
		getDisplay().getRefreshIcon().addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				// On confirmation the copy is rebuilt from the default panel and the palette
				// refilled, so it no longer offers tools now in the content, then both are saved.
				// Only after the save succeeds are the child presenters rebound and their displays
				// re-added, and the dialog stays open until then.
				dialogs.question(cmessages.confirmResetSettings(), messages.resetSettings(), new DialogCallback()
				{
					@Override
					protected void onYes(final Dialog dialog)
					{
						convertToEditableContent(hardcodedToolPanel, getContent());

						fillTools();
						onSaveEditedToolBar(new SaveEditedToolBarEvent()
						{
							@Override
							protected void handleSuccess()
							{
								toolsPresenter.unbind();
								toolsPresenter.bind();
								getDisplay().getBottomContainer().add(toolsPresenter.getDisplay());

								contentPresenter.unbind();
								contentPresenter.bind();
								getDisplay().getTopContainer().add(contentPresenter.getDisplay());

								dialog.hide();
							}
						});
					}
				});
			}
		});
		getDisplay().getEditIcon().addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				eventBus.fireEvent(new SetToolBarModeEvent(originalContent));
			}
		});

		// The bottom container takes drops bound for the palette, the top DND container those
		// bound for the content.
		registerHandler(getDisplay().getBottomContainer().addDragEnterHandler(bottomPanelDNDHandler));
		registerHandler(getDisplay().getBottomContainer().addDragOverHandler(bottomPanelDNDHandler));
		registerHandler(getDisplay().getBottomContainer().addDropHandler(bottomPanelDNDHandler));

		registerHandler(getDisplay().getTopContainerDND().addDragEnterHandler(topPanelDNDHandler));
		registerHandler(getDisplay().getTopContainerDND().addDragOverHandler(topPanelDNDHandler));
		registerHandler(getDisplay().getTopContainerDND().addDropHandler(topPanelDNDHandler));

		// Registering on the context's event bus lets moves, saves and form requests fired there
		// by child presenters reach this presenter.
		registerHandler(context.getEventBus().addHandler(MoveToolEvent.getType(), this));
		registerHandler(context.getEventBus().addHandler(SaveEditedToolBarEvent.getType(), this));
		registerHandler(context.getEventBus().addHandler(ShowToolFormEvent.getType(), this));
	}

	/**
	 * Copies one saved toolbar into the editable copy; each clone gets a fresh UUID, so tools of
	 * the copy share no identifiers with the saved panel.
	 */
	private void addContentToolsToolBar(ToolPanel newContent, ToolBar originalToolBar)
	{
		ToolBar toolBar = new ToolBar(newContent);
		newContent.getToolBars().add(toolBar);
		for (Tool tool : originalToolBar.getTools())
		{
			Tool clonedTool = tool.cloneTool();
			clonedTool.setUuid(UUIDGenerator.get().nextUUID());
			clonedTool.setParent(toolBar);
			toolBar.addTool(clonedTool);
		}
	}

	private void addSeparatorToolBar(ToolPanel newContent)
	{
		ToolBar separatorToolBar = new ToolBar(newContent);
		newContent.getToolBars().add(separatorToolBar);
		ToolSeparator separator = createSeparatorForTools(separatorToolBar);
		separatorToolBar.addTool(separator);
	}

	private void attachToolToNewParent(final Tool draggedTool, final MoveToolEvent event)
	{
		// When the palette holds only its separator toolbar and there is no target tool, a tools
		// toolbar is inserted before it, so findNewToolBarParent's first toolbar is not the
		// separator's.
		if (!event.isMoveToContent() && event.getTool() == null && tools.getToolBars().size() == 1)
		{
			tools.getToolBars().add(0, new ToolBar(tools));
		}

		final ToolPanel newToolPanelParent = event.isMoveToContent() ? getContent() : tools;
		if (!event.isSeparator())
		{
			ToolBar newToolBarParent = findNewToolBarParent(newToolPanelParent, event);
			draggedTool.setParent(newToolBarParent);

			final int toolPos = getNewToolPos(newToolBarParent, event);
			newToolBarParent.getTools().add(toolPos, draggedTool);

			if (!event.isMoveToContent())
			{
				// Palette tools are kept sorted by localized title, so the drop position inside
				// the palette does not last.
				Collections.sort(newToolBarParent.getTools(), toolPanelUtils.LOCALIZED_TITLE_COMPARATOR);
			}
		}
		else
		{
			ToolBar newToolBarParent = createNewToolBarParentForSeparator(newToolPanelParent, event);
			draggedTool.setParent(newToolBarParent);
			newToolBarParent.getTools().add(draggedTool);
		}
	}

	/**
	 * Clears newContent and fills it with the saved toolbars, putting a separator toolbar before
	 * every toolbar except the one at index 0. For example, saved toolbars [A, B] and [C] become
	 * [A, B], [separator], [C]. An empty toolbar marked fastChangeState is skipped, since
	 * convertToViewableContent adds it back from the default panel. A panel with no toolbars
	 * becomes a single separator toolbar.
	 */
	private void convertToEditableContent(ToolPanel originalContent, ToolPanel newContent)
	{
		newContent.getToolBars().clear();

		newContent.setCode(originalContent.getCode());
		newContent.setShowToolCaptions(originalContent.isShowToolCaptions());

		for (int i = 0; i < originalContent.getToolBars().size(); i++)
		{
			if (originalContent.getToolBars().get(i).getTools().isEmpty() &&
				originalContent.getToolBars().get(i).getFeatures().contains("fastChangeState"))
			{
				continue;
			}

			if (i != 0)
			{
				addSeparatorToolBar(newContent);
			}

			addContentToolsToolBar(newContent, originalContent.getToolBars().get(i));
		}

		if (originalContent.getToolBars().isEmpty())
		{
			addSeparatorToolBar(newContent);
		}
	}

	private void convertToViewableContent(ToolPanel editableContent, ToolPanel originalContent)
	{
		// Reads the last toolbar of the default panel, so that panel must be loaded and hold at
		// least one toolbar.
		boolean hasFastChangeStateToolBar = hardcodedToolPanel.getToolBars().get(hardcodedToolPanel.getToolBars().size() - 1).getFeatures()
				.contains("fastChangeState");

		originalContent.getToolBars().clear();
		ToolBar toolBar = new ToolBar(originalContent);
		originalContent.getToolBars().add(toolBar);

		// Walks all tools of the copy in order and starts a new toolbar at each separator: [A, B],
		// [separator], [C] becomes [A, B] and [C]. A leading separator leaves an empty first
		// toolbar.
		for (Tool tool : editableContent.getTools())
		{
			if (tool instanceof ToolSeparator)
			{
				toolBar = new ToolBar(originalContent);
				originalContent.getToolBars().add(toolBar);
				continue;
			}
			Tool clonedTool = tool.cloneTool();
			clonedTool.setParent(toolBar);
			toolBar.addTool(clonedTool);
		}

		// The empty fastChangeState toolbar skipped on the way in is restored last whenever the
		// default panel ends with one.
		if (hasFastChangeStateToolBar)
		{
			toolBar = new ToolBar(originalContent);
			toolBar.getFeatures().add("fastChangeState");
			originalContent.getToolBars().add(toolBar);
		}
	}

	/**
	 * Inserts an empty toolbar for a dropped separator next to the target tool and returns it.
	 * Without a target it is appended last. Left of a toolbar's first tool it goes before that
	 * toolbar, right of its last tool after it; otherwise the toolbar is split. For example, in
	 * [A, B, C] right of B, toolPos becomes 2: a new toolbar [A, B] goes to index i, the separator
	 * toolbar to i + 1, and the old toolbar, now [C], ends at i + 2.
	 */
	private ToolBar createNewToolBarParentForSeparator(ToolPanel newToolPanelParent, MoveToolEvent event)
	{
		ToolBar result = new ToolBar(newToolPanelParent);

		if (event.getTool() == null)
		{
			newToolPanelParent.getToolBars().add(result);
			return result;
		}

		for (int i = 0; i < newToolPanelParent.getToolBars().size(); i++)
		{
			ToolBar newToolBarParent = newToolPanelParent.getToolBars().get(i);
			int toolPos = newToolBarParent.getTools().indexOf(event.getTool());
			if (toolPos == -1)
			{
				continue;
			}

			if (event.isToTheLeft() && toolPos == 0)
			{
				newToolPanelParent.getToolBars().add(i, result);
				return result;
			}
			else if (!event.isToTheLeft() && toolPos == newToolBarParent.getTools().size() - 1)
			{
				newToolPanelParent.getToolBars().add(i + 1, result);
				return result;
			}

			if (!event.isToTheLeft())
			{
				toolPos++;
			}

			// The prefix is copied first because subList is a view of the very list being changed.
			List<Tool> priorTools = Lists.newArrayList(newToolBarParent.getTools().subList(0, toolPos));
			newToolBarParent.getTools().removeAll(priorTools);

			ToolBar newPriorToolBar = new ToolBar(newToolPanelParent);
			newToolPanelParent.getToolBars().add(i, newPriorToolBar);

			for (Tool priorTool : priorTools)
			{
				priorTool.setParent(newPriorToolBar);
				newPriorToolBar.addTool(priorTool);
			}

			newToolPanelParent.getToolBars().add(i + 1, result);

			return result;
		}

		// Reached when no toolbar of the panel holds the target tool.
		throw new IllegalArgumentException("New toolPanel parent doesn't contain separator");
	}

	private ToolSeparator createSeparatorForTools(ToolBar parent)
	{
		ToolSeparator separator = new ToolSeparator(parent);
		separator.getCaption().add(new LocalizedString(localeInfo.getCurrentLang(), messages.separator()));
		return separator;
	}

	/**
	 * Takes the dragged tool out of its panel and returns the tool to attach; separators are
	 * recognised by the UUID separator.
	 */
	private Tool detachToolFromOldParent(Tool draggedTool)
	{
		final String draggedToolBarUuid = draggedTool.getParent().getParent().getUuid();
		final boolean separatorRemovedFromTools = "separator".equals(draggedTool.getUuid()) && draggedToolBarUuid.startsWith("tools");

		// A separator taken from the palette is cloned, so the palette keeps its own.
		if (separatorRemovedFromTools)
		{
			return draggedTool.cloneTool();
		}

		if ("separator".equals(draggedTool.getUuid()))
		{
			ToolBar separatorToolBar = draggedTool.getParent();
			ToolPanel toolPanel = draggedTool.getParent().getParent();

			List<Tool> tools = toolPanel.getTools();
			int separatorPos = tools.indexOf(draggedTool);
			// A separator at either end of the panel only loses its own toolbar.
			if (separatorPos == 0 || (separatorPos == tools.size() - 1))
			{
				toolPanel.getToolBars().remove(separatorToolBar);
			}
			else
			{
				Tool leftTool = tools.get(separatorPos - 1);
				Tool rightTool = tools.get(separatorPos + 1);

				// Next to another separator there is nothing to join, so again only its toolbar
				// goes.
				if ("separator".equals(leftTool.getUuid()) || "separator".equals(rightTool.getUuid()))
				{
					toolPanel.getToolBars().remove(separatorToolBar);
				}
				else
				{
					// Otherwise the toolbars on both sides are joined: [A], [separator], [B]
					// becomes [A, B]. Removing twice at the same index drops the separator
					// toolbar, then the right toolbar that shifted into its place.
					int separatorToolBarPos = toolPanel.getToolBars().indexOf(separatorToolBar);

					ToolBar leftToolBar = toolPanel.getToolBars().get(separatorToolBarPos - 1);
					ToolBar rightToolBar = toolPanel.getToolBars().get(separatorToolBarPos + 1);
					for (Tool rightToolBarTools : rightToolBar.getTools())
					{
						rightToolBarTools.setParent(leftToolBar);
						leftToolBar.getTools().add(rightToolBarTools);
					}

					toolPanel.getToolBars().remove(separatorToolBarPos);
					toolPanel.getToolBars().remove(separatorToolBarPos);
				}
			}
		}

		// The tool is then removed from the toolbar it still points to, and an emptied toolbar is
		// taken off the panel; if that toolbar was already removed above, the second removal
		// changes nothing.
		draggedTool.getParent().getTools().remove(draggedTool);
		if (draggedTool.getParent().getTools().isEmpty())
		{
			draggedTool.getParent().getParent().getToolBars().remove(draggedTool.getParent());
		}
		return draggedTool;
	}

	/**
	 * Chooses the toolbar that receives a dropped tool, creating one when needed. Without a target
	 * the palette's first toolbar is used; in the content, an empty panel or one ending with a
	 * separator gets a new last toolbar, otherwise the last toolbar is reused.
	 */
	private ToolBar findNewToolBarParent(ToolPanel newToolPanelParent, MoveToolEvent event)
	{
		if (event.getTool() == null)
		{
			if (newToolPanelParent.getUuid().startsWith("tools"))
			{
				return newToolPanelParent.getToolBars().get(0);
			}
			else if (newToolPanelParent.getToolBars().isEmpty())
			{
				ToolBar newToolBarParent = new ToolBar(newToolPanelParent);
				newToolPanelParent.getToolBars().add(newToolBarParent);
				return newToolBarParent;
			}
			else if (!newToolPanelParent.getTools().isEmpty()
				&& "separator".equals(newToolPanelParent.getTools().get(newToolPanelParent.getTools().size() - 1).getUuid()))
			{
				ToolBar newToolBarParent = new ToolBar(newToolPanelParent);
				newToolPanelParent.getToolBars().add(newToolBarParent);
				return newToolBarParent;
			}
			else
			{
				return newToolPanelParent.getToolBars().get(newToolPanelParent.getToolBars().size() - 1);
			}
		}

		for (int i = 0; i < newToolPanelParent.getToolBars().size(); i++)
		{
			ToolBar newToolBarParent = newToolPanelParent.getToolBars().get(i);
			if (newToolBarParent.getTools().contains(event.getTool()))
			{
				// Dropping next to a separator must not put the tool into the separator's toolbar,
				// so a new toolbar is placed before or after it.
				if (!"separator".equals(event.getTool().getUuid()))
				{
					return newToolBarParent;
				}

				newToolBarParent = new ToolBar(newToolPanelParent);
				int pos = i;
				if (!event.isToTheLeft())
				{
					pos++;
				}
				newToolPanelParent.getToolBars().add(pos, newToolBarParent);

				return newToolBarParent;
			}
		}

		throw new IllegalArgumentException("New toolPanel parent doesn't contain tool");
	}

	/**
	 * Without a target the tool goes last. In a new toolbar beside a separator the target is
	 * absent and 0 is used. Otherwise the tool goes before or after the target: right of the tool
	 * at index 1 gives 2.
	 */
	private int getNewToolPos(ToolBar newToolBarParent, final MoveToolEvent event)
	{
		if (event.getTool() == null)
		{
			return newToolBarParent.getTools().size();
		}

		final int toolPos = newToolBarParent.getTools().indexOf(event.getTool());
		if (toolPos == -1)
		{
			return 0;
		}

		if (!event.isToTheLeft())
		{
			return toolPos + 1;
		}

		return toolPos;
	}

}
