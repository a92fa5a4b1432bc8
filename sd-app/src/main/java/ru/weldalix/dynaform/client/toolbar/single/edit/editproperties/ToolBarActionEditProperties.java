package ru.weldalix.dynaform.client.toolbar.single.edit.editproperties;

import ru.weldalix.dynaform.client.toolbar.single.edit.ToolBarActionEdit;

/**
 * Информация о действии на тулбаре для редактирования атрибутов владельца тулбара.
 *
 */
public class ToolBarActionEditProperties extends ToolBarActionEdit
{
   public ToolBarActionEditProperties()
   {
      // Forces a reload before editing so that group metainfo is current.
      setNeedReload();
   }
}
