package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

/**
 * Получить список профилей workflow.
 */
public class GetWfProfilesAction implements Action<GetWfProfilesResponse>
{

}
