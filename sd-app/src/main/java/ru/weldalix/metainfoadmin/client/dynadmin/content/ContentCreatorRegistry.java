/*
 * Looks up content creators by code, and asynchronously reports which codes' factories suit a
 * given UI context.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.ImplementedBy;

import java.util.ArrayList;
import java.util.Map;

import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

@ImplementedBy(ContentCreatorRegistryImpl.class)
public interface ContentCreatorRegistry
{
    ContentCreator<?> getCreator(String code);

    void getCreators(UIContext context, AsyncCallback<ArrayList<Map.Entry<String, ContentCreatorFactory>>> callback);
}
