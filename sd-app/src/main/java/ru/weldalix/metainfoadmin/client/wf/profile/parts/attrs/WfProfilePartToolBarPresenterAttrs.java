/*
 * Builds the toolbar of the attribute part with one edit button, which runs a command for the
 * attribute edit form. onBind registers the button and refreshes the toolbar; refreshDisplay hands
 * the current profile context to the command.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.parts.attrs;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.ContextPresenterCommand;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.metainfoadmin.client.wf.profile.WfProfileContext;
import ru.weldalix.metainfoadmin.client.wf.profile.commands.WfProfileEditAttrsForm;
import ru.weldalix.metainfoadmin.client.wf.profile.parts.WfProfilePartToolbarPresenter;

/**
 * Часть тулбара, для реквизитов
 * 
 *
 */
public class WfProfilePartToolBarPresenterAttrs extends WfProfilePartToolbarPresenter
{
  @Inject
  ContextPresenterCommand<WfProfileContext, WfProfileEditAttrsForm> editCommand;

  /**
   * Debug id given to the edit button when it is created in onBind.
   */
  public static final String EDIT_BUTTON_DEBUG_ID = "wfEditAttrs";

  @Inject
  public WfProfilePartToolBarPresenterAttrs(ButtonToolBarDisplay display, EventBus eventBus,
          @Assisted WfProfileContext context)
  {
    super(display, eventBus, context);
  }

  @Override
  public void refreshDisplay()
  {
    // The command gets the context on each refresh, so it acts on the profile as last refreshed.
    editCommand.setContext(context);
  }

  @Override
  protected void onBind()
  {

    registerChildPresenter(buttonFactory.create(EDIT_BUTTON_DEBUG_ID, messages.edit(), editCommand));
    display.refresh();

  }

}
