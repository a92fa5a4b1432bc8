package ru.weldalix.core.client.widgets;

import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.IsWidget;

import ru.weldalix.core.shared.dto.DtObject;

// -----------------------------------------------------------------------------
/**
 * Поле с единственным значением - ссылкой на нашу бизнес-сущность (DtObject)
 */
public interface HasDtObject
	extends
		IsWidget,
		HasValue<DtObject> 
{
}
// -----------------------------------------------------------------------------
