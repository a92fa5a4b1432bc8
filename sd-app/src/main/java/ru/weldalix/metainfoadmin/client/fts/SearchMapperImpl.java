/*
 * Supplies fixed lookup tables for the search configuration columns: analyzer codes mapped to
 * localized names, and boost values mapped to a text and a color. Both maps are filled lazily on
 * the first call that needs them, after the injected messages field is set. Linked hash maps keep
 * insertion order, so the key sets iterate in the order the entries are put.
 */
package ru.weldalix.metainfoadmin.client.fts;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.Color;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Реализация маппера для конфигурирования полнотекстового поиска
 */
public class SearchMapperImpl implements SearchMapper
{
    /**
     * Pairs the display text and color for one boost value.
     */
    static class Bean {
        String text;
        Color color;
    }
    /**
     * Keys are exact float values. A boost not among the keys makes get return null, so
     * getBoostColor and getBoostText throw NullPointerException when they read the field.
     */
    Map<Float, Bean> boostMap = Maps.newLinkedHashMap();
    Map<String, String> analyzerMap = Maps.newLinkedHashMap();
    
    @Inject
    FtsMessages messages;
    @Inject
    WidgetResources resources;
    
    @Override
    public Set<String> getAnalyzers()
    {
        ensureAnalizersInited();
        // Returns the map's key set view, in the order of ensureAnalizersInited.
        return analyzerMap.keySet();
    }

    @Override
    public String getAnalyzerText(String value)
    {
        ensureAnalizersInited();
        // An analyzer code not in the map yields null.
        return analyzerMap.get(value);
    }

    @Override
    public Color getBoostColor(Float value)
    {
        ensureBoostInited();
        return boostMap.get(value).color;
    }

    @Override
    public String getBoostText(Float value)
    {
        ensureBoostInited();
        return boostMap.get(value).text;
    }

    @Override
    public Set<Float> getBosts()
    {
        ensureBoostInited();
        return boostMap.keySet();
    }

    Bean createBean(String text, Color color){
        Bean bean = new Bean();
        bean.text = text;
        bean.color = color;
        return bean;
    }
    
    void ensureAnalizersInited()
    {
        // The emptiness check fills the map only on the first call; later calls reuse it.
        if(analyzerMap.isEmpty()){
            analyzerMap.put("ftsNoAnalyzer", messages.ftsNoAnalyzer());
            analyzerMap.put("ftsRussianAnalyzer", messages.ftsRussianAnalyzer());
            analyzerMap.put("ftsNoMorphNoStrictAnalyzer", messages.ftsNoMorphNoStrictAnalyzer());
        }
    }

    void ensureBoostInited()
    {
        if(boostMap.isEmpty()){
            // Keys rise from 0.2 to 2.0, so getBosts iterates from the lowest boost to the
            // highest.
            boostMap.put(0.2f, createBean(messages.boost1(), Color.valueOf("f5f6f8")));
            boostMap.put(0.5f, createBean(messages.boost2(), Color.valueOf("e2e5ea")));
            boostMap.put(1.0f, createBean(messages.boost3(), Color.valueOf("b2bac6")));
            boostMap.put(1.5f, createBean(messages.boost4(), Color.valueOf("78869b")));
            boostMap.put(2.0f, createBean(messages.boost5(), Color.valueOf("3e5370")));
        }
    }
    
}
