/*
 * Dispatch action with no parameters that requests the configuration list.
 */
package ru.weldalix.advimport.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

public class GetConfigurationListAction implements Action<GetConfigurationListResponse> {

	public GetConfigurationListAction() {
	}
	
}
