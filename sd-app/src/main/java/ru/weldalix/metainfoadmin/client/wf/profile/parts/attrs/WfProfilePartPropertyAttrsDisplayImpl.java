/*
 * Shows attribute rows in a cell table that serves as its own display. It is styled from the
 * injected resources and has keyboard selection turned off; the processing and destroy hooks do
 * nothing.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.parts.attrs;

import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.HasKeyboardSelectionPolicy;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Реализация дисплея таблици списка реквизитов для оповещения об изменении.
 * 
 *
 */
public class WfProfilePartPropertyAttrsDisplayImpl extends CellTable<Attribute> implements WfProfilePartPropertyAttrsDisplay
{

  @Inject
  public WfProfilePartPropertyAttrsDisplayImpl(WfProfilePartAttrsResources resources)
  {
    // The first argument is the page size, so at most 25 rows are shown at once.
    super(25, resources);
    // The style's CSS has to be injected into the page, or the table's style classes have no rules
    // behind them.
    resources.cellTableStyle().ensureInjected();
    setKeyboardSelectionPolicy(HasKeyboardSelectionPolicy.KeyboardSelectionPolicy.DISABLED);
  }

  @Override
  public CellTable<Attribute> asTable()
  {
    return this;
  }

  @Override
  public void startProcessing()
  {
    // Not implemented
  }

  @Override
  public void stopProcessing()
  {
    // Not implemented
  }

  @Override
  public void destroy()
  {
    // Not implemented
  }

}
