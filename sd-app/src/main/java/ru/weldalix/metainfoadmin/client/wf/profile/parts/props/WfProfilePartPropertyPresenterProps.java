/*
 * Fills a property list with the profile's title, description, master and slave metaclass links,
 * on/off flag and disconnecting states. onBind wires clicks on the master and slave links, then
 * adds the six properties to the display in a fixed order. refreshDisplay reads the profile and
 * both metaclasses from the shared context and writes their current values. Disconnecting states
 * are shown as the sorted titles of the matching enabled states of the master workflow.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.parts.props;

import com.google.common.base.Functions;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.name.Named;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.properties.PropertiesDisplay;
import ru.weldalix.core.client.widgets.HTMLWidget;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IHasTitle;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.metainfo.client.MetaClassPlace;
import ru.weldalix.metainfo.shared.elements.HasEnabled;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.wf.profile.WfProfileContext;
import ru.weldalix.metainfoadmin.client.wf.profile.WfProfileMessages;
import ru.weldalix.metainfoadmin.client.wf.profile.parts.WfProfilePartPropertyPresenter;

/**
 * Презентер части свойств профиля WF.
 * 
 *
 */
public class WfProfilePartPropertyPresenterProps extends WfProfilePartPropertyPresenter
{
  /**
   * Each injected property becomes one row; its caption and debug id are set in initProperty.
   */
  @Inject
  @Named("text")
  HasProperties.Property<String> title;

  @Inject
  @Named("text")
  HasProperties.Property<String> description;

  @Inject
  @Named("text")
  HasProperties.Property<String> master;

  @Inject
  @Named("text")
  HasProperties.Property<String> slave;

  @Inject
  @Named("booleanImage")
  HasProperties.Property<Boolean> enabled;

  /**
   * Holds the joined titles of the disconnecting states, set in refreshDisplay.
   */
  @Inject
  @Named("text")
  HasProperties.Property<String> status;

  @Inject
  CommonMessages commonMessages;

  @Inject
  WfProfileMessages messages;

  @Inject
  PlaceController placeController;

  @Inject
  PlaceHistoryMapper historyMapper;

  @Inject
  CommonHtmlTemplates htmlTemplates;

  @Inject
  Formatters formatters;

  @Inject
  public WfProfilePartPropertyPresenterProps(PropertiesDisplay display, EventBus eventBus,
          @Assisted WfProfileContext context)
  {
    super(display, eventBus, context);
  }

  @Override
  public void refreshDisplay()
  {

    // The master and slave values are HTML anchors to their metaclass pages, built in updateLink.
    updateLink(master, context.getMasterMetaClass());
    updateLink(slave, context.getSlaveMetaClass());

    // The title goes in as is; the description is formatted first and then written straight to the
    // value widget through a cast.
    title.setValue(context.getProfile().getTitle());
    ((HasValueOrThrow)description.getValueWidget()).setValue(formatters.formatText(context.getProfile()
            .getDescription()));
    enabled.setValue(context.getProfile().isEnabled());

    // Maps state code to title for the enabled states of the master workflow only; with enabled
    // states a "Open" and b "Closed" plus a disabled state c, the map is {a: Open, b: Closed}.
    Map<String, String> attrCodeToTitle = CollectionUtils.convertToMap(Collections2.filter(context.getMasterMetaClass()
            .getWorkflow().getStates(), HasEnabled.ENABLED_PREDICATE), HasCode.CODE_EXTRACTOR,
            IHasTitle.TITLE_EXTRACTOR);
    // Disconnecting state codes that are not among enabled states (disabled or removed) are skipped.
    List<String> attrTitles = Lists.newArrayList(Collections2.transform(Collections2.filter(context.getProfile()
            .getDisconnectingStates(), Predicates.in(attrCodeToTitle.keySet())), Functions.forMap(attrCodeToTitle)));
    // Sorting is by title, not by stored order; with the map above, disconnecting codes [a, b, c]
    // give [Closed, Open], since c is skipped.
    Collections.sort(attrTitles);

    // The sorted titles are joined into the single string shown in the status row.
    status.setValue(StringUtilities.join(attrTitles));
  }

  @Override
  protected void onBind()
  {
    ((HTMLWidget)master.getValueWidget()).addClickHandler(new ClickHandler()
    {
      @Override
      public void onClick(ClickEvent event)
      {
        // The profile is read when the link is clicked, not when the handler is bound.
        placeController.goTo(new MetaClassPlace(context.getProfile().getMaster().getMetaClass()));
      }
    });
    
    ((HTMLWidget)slave.getValueWidget()).addClickHandler(new ClickHandler()
    {
      @Override
      public void onClick(ClickEvent event)
      {
        placeController.goTo(new MetaClassPlace(context.getProfile().getSlave().getMetaClass()));
      }
    });
    
    // Properties are added after the handlers are wired; the call order in initProperties fixes
    // the row order on the display.
    initProperties();
  }

  private void initProperties()
  {
    initProperty(title, commonMessages.title(), "title");
    initProperty(description, commonMessages.description(), "description");
    initProperty(master, commonMessages.master(), "master");
    initProperty(slave, commonMessages.slave(), "slave");
    initProperty(enabled, commonMessages.on(), "enabled");
    initProperty(status, messages.disconnectingState(), "disconnectingState");
  }

  /**
   * Sets the caption and debug id and appends the property to the display, so each call adds one
   * row.
   */
  private void initProperty(HasProperties.Property<?> property, String caption, String debugId)
  {
    property.setCaption(caption);
    DebugIdBuilder.ensureDebugId(property, debugId);
    display.add(property);
  }

  private void updateLink(HasProperties.Property<String> property, MetaClass metaClass)
  {
    // Builds a history token for the metaclass place and renders an anchor that shows the
    // metaclass title and points at that token.
    String historyToken = historyMapper.getToken(new MetaClassPlace(metaClass.getFqn()));
    ((HTMLWidget)property.getValueWidget()).setValue(htmlTemplates.historyAnchor(metaClass.getTitle(), historyToken)
            .asString());
  }
}
