/*
 * Keeps the toolbar tools and toolbar features registered with it and serves them to toolbars.
 * Tools are stored in a list in registration order. list returns, in that order, those whose
 * criteria accept the given context and content, and create builds a tool through the factory of a
 * description obtained from this registry. Features are looked up by code and obtained from their
 * provider on each request.
 */
package ru.weldalix.core.client.content.toolbar;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.inject.Provider;
import javax.inject.Singleton;

import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.Tool;

/**
 * Реализация {@link ToolRegistry}: инструменты хранятся в порядке регистрации; один реестр на
 * приложение - и для регистрирующих инструменты, и для читающих их через {@link ToolRegistry}
 */
@Singleton
public class ToolRegistryImpl implements ToolRegistry
{
    /**
     * Описание зарегистрированного инструмента
     */
    private static class ToolDescriptionImpl implements ToolDescription
    {
        private final String title;
        private final ToolFactory factory;
        private final Criteria criteria;
        private final int toolBarNumber;

        ToolDescriptionImpl(String title, ToolFactory factory, Criteria criteria, int toolBarNumber)
        {
            this.title = title;
            this.factory = factory;
            this.criteria = criteria;
            this.toolBarNumber = toolBarNumber;
        }

        @Override
        public Criteria getCriteria()
        {
            return criteria;
        }

        @Override
        public String getTitle()
        {
            return title;
        }

        @Override
        public int getToolBarNumber()
        {
            return toolBarNumber;
        }
    }

    private final List<ToolDescriptionImpl> descriptions = Lists.newArrayList();
    private final Map<String, Provider<? extends ToolBarFeature>> features = Maps.newHashMap();

    @Override
    public Tool create(ToolDescription description)
    {
        // The cast means create accepts only descriptions produced by this registry; any other
        // ToolDescription implementation fails with ClassCastException.
        return ((ToolDescriptionImpl)description).factory.create();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ToolBarFeature> T getToolBarFeature(String code)
    {
        Provider<? extends ToolBarFeature> provider = features.get(code);
        // An unknown code yields null. The cast to T is unchecked, so a caller expecting the wrong
        // feature type fails only where the result is used.
        return null == provider ? null : (T)provider.get();
    }

    @Override
    public List<ToolDescription> list(Context context, Content content)
    {
        List<ToolDescription> result = Lists.newArrayList();
        for (ToolDescriptionImpl description : descriptions)
        {
            if (description.getCriteria().apply(context, content))
            {
                result.add(description);
            }
        }
        return result;
    }

    /**
     * Регистрирует инструмент на первой панели
     */
    public void register(String title, ToolFactory factory, Criteria criteria)
    {
        // Toolbar number 0 is the first panel.
        register(title, factory, criteria, 0);
    }

    /**
     * Регистрирует инструмент на панели с заданным номером
     */
    public void register(String title, ToolFactory factory, Criteria criteria, int toolBarNumber)
    {
        // Duplicates are not checked, so registering the same tool twice lists it twice.
        descriptions.add(new ToolDescriptionImpl(title, factory, criteria, toolBarNumber));
    }

    /**
     * Регистрирует фичу панели инструментов
     */
    public void registerToolBarFeature(String code, Provider<? extends ToolBarFeature> provider)
    {
        // A second registration with the same code replaces the earlier provider.
        features.put(code, provider);
    }
}
