package ru.weldalix.metainfo.shared.dispatch2.catalog;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Запрос для получения кодов всех каталогов.
 */
public class GetCatalogCodesAction implements Action<GetCatalogCodesResponse>
{

}
