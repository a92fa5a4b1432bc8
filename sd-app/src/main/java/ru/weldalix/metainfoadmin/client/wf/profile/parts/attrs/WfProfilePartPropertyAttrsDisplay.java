package ru.weldalix.metainfoadmin.client.wf.profile.parts.attrs;

import com.google.gwt.user.cellview.client.CellTable;

import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Дисплей таблицы реквизитов для оповещения об изменении.
 * 
 *
 */
public interface WfProfilePartPropertyAttrsDisplay extends Display
{
 /**
  * Возвращает таблицу
  * @return таблица.
  */
  CellTable<Attribute> asTable();
}
