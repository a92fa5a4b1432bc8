package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

/** Извлекает определенные настройки админки, не относящиеся к определенным модулям. */ 
public class GetOtherAdminOptionsAction implements Action<GetOtherAdminOptionsResponse> 
{

}
