/*
 * Keeps the catalogue of content kinds, with each kind keyed by a code string in three injected
 * lookups: titles, context predicates and creator providers. getCreators asks every predicate
 * whether its kind fits the context, collects the codes that answer true, and then hands back one
 * factory per code. Each factory is light and holds only its code. Its creator, predicate and
 * title are read from the registry's maps when they are called.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.utils.ReadyState;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates.UIContextPredicate;

@Singleton
public class ContentCreatorRegistryImpl implements ContentCreatorRegistry
{
    @Inject
    private ContentTitles contentTitles;
    /**
     * Context predicates keyed by content code; getCreators asks every entry in this map.
     */
    @Inject
    private Map<String, UIContextPredicate> predicates;
    /**
     * Creator providers keyed by the same codes as predicates; getCreator needs an entry for every
     * code it is given.
     */
    @Inject
    private Map<String, ContentCreatorProvider> providers;

    /**
     * The title is looked up on every getTitle call, and each create call builds a fresh creator.
     */
    private class ContentCreatorFactoryImpl implements ContentCreatorFactory
    {
        private final String code;

        public ContentCreatorFactoryImpl(String code)
        {
            this.code = code;
        }

        @Override
        public ContentCreator<?> create()
        {
            return getCreator(code);
        }

        @Override
        public UIContextPredicate getContextPredicate()
        {
            return predicates.get(code);
        }

        @Override
        public String getTitle()
        {
            return contentTitles.content(code);
        }
    }

    @Override
    public ContentCreator<?> getCreator(String code)
    {
        // A code with no provider makes providers.get return null, so the call throws. Otherwise
        // the Provider is asked for an instance on each call.
        return (ContentCreator<?>)providers.get(code).getProvider().get();
    }

    @Override
    public void getCreators(UIContext context, final AsyncCallback<ArrayList<Map.Entry<String, ContentCreatorFactory>>> callback)
    {
        final List<String> codes = Lists.newArrayList();
        // readyState is passed to each predicate's callback, and the step given to ready()
        // afterwards sends the collected codes, so the result is delivered through readyState
        // rather than straight from the loop.
        ReadyState readyState = new ReadyState(this);
        for (final Map.Entry<String, UIContextPredicate> entry : predicates.entrySet())
        {
            entry.getValue()
                    .isApplicable(context, new BasicCallback<Boolean>(readyState)
                    {
                        @Override
                        public void handleFailure(Throwable caught)
                        {
                            callback.onFailure(caught);
                        }

                        @Override
                        public void handleSuccess(Boolean applicable)
                        {
                            // A null answer counts as not applicable, just like false.
                            if (Boolean.TRUE.equals(applicable))
                            {
                                // Codes are appended as answers arrive, so their order follows the
                                // replies rather than the map.
                                codes.add(entry.getKey());
                            }
                        }
                    });
        }
        readyState.ready(new HasReadyState.ReadyCallback(this)
        {
            @Override
            public void onReady()
            {
                callback.onSuccess(toFactories(codes));
            }
        });
    }

    private ArrayList<Map.Entry<String, ContentCreatorFactory>> toFactories(List<String> codes)
    {
        // Lists.transform returns a lazy view, so copying it into an ArrayList builds each factory
        // exactly once.
        return Lists.newArrayList(Lists.transform(codes, new Function<String, Map.Entry<String, ContentCreatorFactory>>()
        {
            @Override
            @Nullable
            public Map.Entry<String, ContentCreatorFactory> apply(@Nonnull String input)
            {
                return Maps.immutableEntry(input, new ContentCreatorFactoryImpl(input));
            }
        }));
    }
}
