/*
 * Builds the toolbar for the properties part. An editable profile gets switch, edit and delete
 * buttons; any other profile gets only the edit button. Which set is built is decided once, at
 * bind time, from isEditable. refreshDisplay then points the commands at the current profile and
 * retitles the switch button to match the enabled flag.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.parts.props;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;
import ru.weldalix.metainfoadmin.client.common.objectcommands.ObjectFormCommand;
import ru.weldalix.metainfoadmin.client.common.objectcommands.delete.GoToPlaceAfterFinished;
import ru.weldalix.metainfoadmin.client.common.objectcommands.delete.ObjectDeleteCommand;
import ru.weldalix.metainfoadmin.client.wf.profile.WfProfileContext;
import ru.weldalix.metainfoadmin.client.wf.profile.commands.ToggleWfProfileCommand;
import ru.weldalix.metainfoadmin.client.wf.profile.parts.WfProfilePartToolbarPresenter;

/**
 * Часть тулбара, для свойств
 * 
 *
 */
public class WfProfilePartToolBarPresenterProps extends WfProfilePartToolbarPresenter
{
  @Inject
  ToggleWfProfileCommand toggleCommand;

  @Inject
  ObjectFormCommand<ObjectFormEdit, WfProfile> editCommand;

  @Inject
  ObjectDeleteCommand<WfProfile, GoToPlaceAfterFinished> deleteCommand;

  public static final String EDIT_BUTTON_DEBUG_ID = "wfEditProps";

  /**
   * Created only in bindEditable, so it stays null when the profile was not editable at bind.
   */
  private ButtonPresenter<?> switchButton;

  @Inject
  public WfProfilePartToolBarPresenterProps(ButtonToolBarDisplay display, EventBus eventBus,
          @Assisted WfProfileContext context)
  {
    super(display, eventBus, context);
  }

  @Override
  public void refreshDisplay()
  {
    // Edit is set up in both modes, and its context and value properties start empty on each
    // refresh.
    editCommand.setObject(context.getProfile());
    editCommand.setContextProperties(new MapProperties());
    editCommand.setPropertyValues(new MapProperties());

    // Uses the same check as onBind, since the switch, toggle and delete wiring exists only when
    // the profile was editable at bind.
    if(context.getProfile().isEditable())
    {
      // The title names the action to take: an enabled profile shows switch off, a disabled one
      // shows switch on.
      switchButton.setTitle(context.getProfile().isEnabled() ? messages.switchOff() : messages.switchOn());
      toggleCommand.getParam().setValue(context.getProfile());
      deleteCommand.setObject(context.getProfile());
    }
  }

  @Override
  protected void onBind()
  {
    if(context.getProfile().isEditable())
    {
      bindEditable();
    }
    else
    {
      bindNotEditable();
    }
    display.refresh();

  }

  private void bindEditable()
  {
    // The initial caption comes from messages.on(); refreshDisplay replaces it with switch on or
    // switch off.
    switchButton = buttonFactory.create("switch", messages.on(), toggleCommand);
    registerChildPresenter(switchButton);
    registerChildPresenter(buttonFactory.create(EDIT_BUTTON_DEBUG_ID, messages.edit(), editCommand));

    ButtonPresenter<?> deleteButton = buttonFactory.create("del", messages.delete(), deleteCommand);
    registerChildPresenter(deleteButton);
  }

  /**
   * A profile that is not editable still gets the edit button, with the same debug id.
   */
  private void bindNotEditable()
  {
    registerChildPresenter(buttonFactory.create(EDIT_BUTTON_DEBUG_ID, messages.edit(), editCommand));
  }

}
