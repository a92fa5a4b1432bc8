package ru.weldalix.dynaform.client.toolbar.single.edit.editproperties.advlist;

import ru.weldalix.dynaform.client.toolbar.single.edit.editproperties.ToolBarActionEditProperties;

/**
 * Информация о действии на тулбаре для редактирования атрибутов объектного списка.
 *
 */
public class ToolBarActionEditPropertiesAdvlist extends ToolBarActionEditProperties
{
   public ToolBarActionEditPropertiesAdvlist()
   {
      // Repeats the reload flag that the superclass constructor already sets.
      setNeedReload();
   }
}
