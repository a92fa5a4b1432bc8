package ru.weldalix.metainfoadmin.client.wf.profile.parts.attrs;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.user.cellview.client.CellTable;

/**
 * Ресурсы для списка реквизитов.
 * 
 *
 */
public interface WfProfilePartAttrsResources extends CellTable.Resources
{
  /**
   * Возвращает стиль таблицы.
   * @return стиль таблицы.
   */
  @Override
  @ClientBundle.Source("WfProfilePartAttrs.css")
  CellTable.Style cellTableStyle();
}
