/*
 * Lists the attributes a workflow profile lets inherit, in a two-column table of title and code.
 * onBind adds the columns to the display's table. refreshDisplay takes the profile's inherited
 * attribute codes from the shared context, turns them into attributes of the master metaclass, and
 * sets them as the table rows.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.parts.attrs;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.ContextPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.HTMLWidget;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.columns.TextCellWithId;
import ru.weldalix.core.client.widgets.columns.TextHeaderWithId;
import ru.weldalix.core.client.widgets.grouplist.TextColumnFactory;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IHasTitle;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfoadmin.client.wf.profile.WfProfileContext;

/**
 * Презентер таблицы реквизитов профиля.
 * 
 *
 */
public class WfProfilePartPropertyPresenterAttrs extends
    ContextPresenter<WfProfileContext, WfProfilePartPropertyAttrsDisplay>
{
  
  /**
   * Looks an attribute code up in the master metaclass of the current context; a null code gives a
   * null row instead of a lookup.
   */
  private final Function<String, Attribute> ATTR_CONVERTER = new Function<String, Attribute>() {

    @Override
    public Attribute apply(String input)
    {
      if(input == null)
      {
        return null;
      }
      else
      {
        // The metaclass is read from the context on every call, so lookups follow the context as
        // it is when the row is read.
        return context.getMasterMetaClass().getAttribute(input);
      }
    }
  };
  
  @Inject
  CommonMessages messages;

  @Inject
  WfProfilePartAttrsResources resources;

  @Inject
  TextColumnFactory<Attribute, HTMLWidget> textColumnFactory;

  @Inject
  Provider<TextCellWithId> cellProvider;

  List<HasProperties.Property<String>> properties = Lists.newArrayList();

  @Inject
  public WfProfilePartPropertyPresenterAttrs(WfProfilePartPropertyAttrsDisplay display, EventBus eventBus,
          @Assisted WfProfileContext context)
  {
    super(display, eventBus, context);
  }

  @Override
  public void refreshDisplay()
  {
    // Lists.transform returns a lazy view, so each code is converted only when the table reads
    // that row.
    display.asTable().setRowData(Lists.transform(context.getProfile().getInheritableAttributes(), ATTR_CONVERTER));
  }

  @Override
  protected void onBind()
  {
    // A cell is taken from the provider for each column and given a debug id; the header is built
    // with the same cell and the same id.
    TextCellWithId titleCell = cellProvider.get();
    titleCell.ensureDebugId("title");
    display.asTable().addColumn(new PredicateTextColumn<Attribute>(titleCell, IHasTitle.TITLE_EXTRACTOR),
            new TextHeaderWithId(titleCell, messages.title(), "title"));

    TextCellWithId codeCell = cellProvider.get();
    codeCell.ensureDebugId("code");
    // The code column follows the same pattern, so the table shows title first and code second.
    display.asTable().addColumn(new PredicateTextColumn<Attribute>(codeCell, HasCode.CODE_EXTRACTOR),
            new TextHeaderWithId(codeCell, messages.code(), "code"));
  }

}
