/*
 * Builds the table's button toolbar when the presenter binds. Each Button of the component gets
 * its own ButtonPresenter, initialized with the shared environment, registered as a child
 * presenter and added to a single toolbar. That toolbar is then placed into the table list's tool
 * panel, and nothing is built when the component has no buttons.
 */
package ru.weldalix.guic.client.components.tablelist.buttons;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.ToolPanelDisplay;
import ru.weldalix.core.client.mvp.EmptyDisplay;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.guic.client.components.ButtonPresenter;
import ru.weldalix.guic.client.components.tablelist.TableListChildPresenterBase;
import ru.weldalix.guic.shared.components.Button;

/**
 * Presenter для кнопок таблицы
 */
public class TableListButtonsPresenter extends TableListChildPresenterBase<EmptyDisplay>
{
	@Inject
	private Provider<ToolBarDisplay> toolBarProvider;

	@Inject
	private Provider<ButtonPresenter> buttonProvider;

	@Inject
	public TableListButtonsPresenter(EmptyDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
	}

	@Override
	protected void onBind()
	{
		bindButtons();
	}

	private void bindButtons()
	{
		// Returning early keeps an empty toolbar out of the tool panel.
		if(component.getButtons().isEmpty())
			return;

		ToolPanelDisplay toolPanel = tableListPresenter.getDisplay().getToolPanelDisplay();
		ToolBarDisplay toolbar = toolBarProvider.get();

		for(Button button : component.getButtons())
		{
			ButtonPresenter presenter = buttonProvider.get();
			presenter.init(button, env);
			// After a successful button action, the owning table list is refreshed.
			presenter.setRefreshOnSuccess(tableListPresenter);
			DebugIdBuilder.ensureDebugId(presenter.getDisplay(), button.getDebugId());
			presenter.bind();
			registerChildPresenter(presenter);
			toolbar.add(presenter.getDisplay());
		}
		// The toolbar is attached to the panel and refreshed once, after every button is added.
		toolPanel.add(toolbar);
		toolbar.refresh();
	}
}
