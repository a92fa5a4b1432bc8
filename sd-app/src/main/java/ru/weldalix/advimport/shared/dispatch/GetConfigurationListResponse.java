/*
 * Result of GetConfigurationListAction: the ImportConfigContainer list goes to the SimpleResult
 * constructor, and get() presumably returns it.
 */
package ru.weldalix.advimport.shared.dispatch;

import java.util.List;

import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.core.shared.dispatch.SimpleResult;

public class GetConfigurationListResponse extends SimpleResult<List<ImportConfigContainer>> {

    public GetConfigurationListResponse(List<ImportConfigContainer> confList) {
        super(confList);     
    }
    
    /**
     * Used by serialization; no list is passed to the superclass.
     */
    protected GetConfigurationListResponse() {
    }

}
