/*
 * Copy of an access matrix that keeps rights, scripts and script infos in two layers, one taken
 * from the parent matrix and one declared here, each keyed by a profile and marker pair. Every
 * lookup checks the declared layer first and falls back to the parent layer, and the merged
 * getters build a new map from the parent entries overwritten by the declared ones. __init__ must
 * run before any other method, since every map stays null until then and lookups would throw
 * NullPointerException.
 */
package ru.weldalix.metainfo.shared.elements.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.sec.Profile;

/**
 * Реализация матрицы доступа, представляющая собой срез заданной матрицы. В основном представлена для использования в суррогатах
 */
public class AccessMatrixSnapshot implements AccessMatrix, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    /** Профили доступа */
    private ArrayList<Profile> profiles;
    /** Маркеры доступа */
    private ArrayList<Marker> markers;
    /** Снимок матрицы доступа заданной матрицы */
    private HashMap<Key, Boolean> parentData;
    /** Права, определенные в данной матрице */
    private HashMap<Key, Boolean> declaredData;
    /** Снимок скриптов матрицы доступа заданной матрицы */
    private HashMap<Key, Script> parentScripts;
    /** Скрипты, определенные в данной матрице */
    private HashMap<Key, Script> declaredScripts;
    /** Информация о скриптах, определенных в данной матрице */
    private HashMap<Key, ScriptInfo> declaredScriptInfos;
    /** Снимок информации о скриптах матрицы доступа заданной матрицы */
    private HashMap<Key, ScriptInfo> parentScriptInfos;

    /**
     * Инициализация
     * @param profiles профили доступа
     * @param markers маркеры доступа
     * @param parentData данные матрицы-родителя
     * @param declaredData данные матрицы
     * @param parentScripts снимок скриптов из родителя
     * @param declaredScripts данные скриптов матрицы
     * @param declaredScriptInfos данные информации о скриптах матрицы
     * @param parentScriptInfos снимок информации о скриптах из родителя
     */
    public void __init__(Collection<Profile> profiles, Collection<Marker> markers,
            Map<AccessMatrix.Key, Boolean> parentData, Map<AccessMatrix.Key, Boolean> declaredData, 
            Map<AccessMatrix.Key, Script> parentScripts, Map<AccessMatrix.Key, Script> declaredScripts,
            Map<AccessMatrix.Key, ScriptInfo> declaredScriptInfos, Map<AccessMatrix.Key, 
            ScriptInfo> parentScriptInfos)
    {
        // Guava copies the profile and marker collections; a null argument throws
        // NullPointerException.
        this.markers = Lists.newArrayList(markers);
        this.profiles = Lists.newArrayList(profiles);
        // Parent and declared layers stay separate, which lets getDeclaredData and hasDeclared
        // report only what this matrix defines itself.
        this.parentData = CollectionUtils.asHashMap(parentData);
        this.declaredData = CollectionUtils.asHashMap(declaredData);
        this.parentScripts = CollectionUtils.asHashMap(parentScripts);
        this.declaredScripts = CollectionUtils.asHashMap(declaredScripts);
        this.parentScriptInfos = CollectionUtils.asHashMap(parentScriptInfos);
        this.declaredScriptInfos = CollectionUtils.asHashMap(declaredScriptInfos);
    }

    public Boolean get(Key key)
    {
        // Any non-null declared value wins, including false: parent true and declared false for
        // the same key gives false. Only a missing declared entry falls through to the parent, and
        // a key absent from both layers gives null.
        Boolean res = declaredData.get(key);
        return res != null ? res : parentData.get(key);
    }

    @Override
    public Boolean get(Profile profile, Marker marker)
    {
        // Looks up by the codes of profile and marker, so two objects with equal codes reach the
        // same entry.
        return get(profile.getCode(), marker.getCode());
    }

    @Override
    public Boolean get(String profile, String marker)
    {
        return get(new Key(profile, marker));
    }

    public Map<Key, Boolean> getData()
    {
        // Starts from the parent entries, then putAll lets declared values replace parent ones
        // with the same key; the result is a new map, so changing it leaves the snapshot
        // untouched.
        Map<Key, Boolean> res = Maps.newHashMap(parentData);
        res.putAll(declaredData);
        return res;
    }

    @Override
    public Map<Key, Boolean> getDeclaredData()
    {
        // Returns the stored map itself; changes to it change what get and getData report.
        return declaredData;
    }

    @Override
    public Map<Key, ScriptInfo> getDeclaredScriptInfos()
    {
        return declaredScriptInfos;
    }

    @Override
    public Map<Key, Script> getDeclaredScripts()
    {
        return declaredScripts;
    }

    @Override
    public Collection<Marker> getMarkers()
    {
        return markers;
    }

    @Override
    public Map<Key, Boolean> getParentData()
    {
        return parentData;
    }

    @Override
    public Map<Key, ScriptInfo> getParentScriptInfos()
    {
        return parentScriptInfos;
    }

    @Override
    public Map<Key, Script> getParentScripts()
    {
        return parentScripts;
    }

    @Override
    public Collection<Profile> getProfiles()
    {
        return profiles;
    }

    public Script getScript(Key key)
    {
        // Same precedence as get: a declared script hides the parent's for the same key, and null
        // means neither layer has one.
        Script res = declaredScripts.get(key);
        return res != null ? res : parentScripts.get(key);
    }

    @Override
    public Script getScript(Profile profile, Marker marker)
    {
        return getScript(profile.getCode(), marker.getCode());
    }

    public Script getScript(String profile, String marker)
    {
        return getScript(new Key(profile, marker));
    }

    @Override
    public ScriptInfo getScriptInfo(Key key)
    {
        // Declared info first, parent info as fallback, null when neither layer holds the key.
        ScriptInfo res = declaredScriptInfos.get(key);
        return res != null ? res : parentScriptInfos.get(key);
    }

    @Override
    public ScriptInfo getScriptInfo(String profile, String marker)
    {
        return getScriptInfo(new Key(profile, marker));
    }

    @Override
    public Map<Key, ScriptInfo> getScriptInfos()
    {
        // Fresh map with parent infos first and declared ones replacing any with the same key.
        HashMap<Key, ScriptInfo> res = new HashMap<Key, ScriptInfo>(parentScriptInfos);
        res.putAll(declaredScriptInfos);
        return res;
    }

    public Map<Key, Script> getScripts()
    {
        Map<Key, Script> res = Maps.newHashMap(parentScripts);
        res.putAll(declaredScripts);
        return res;
    }

    public boolean hasDeclared(Profile profile, Marker marker)
    {
        // Looks only at the declared layer, so an entry inherited from the parent does not count,
        // while a declared false does.
        return declaredData.get(new Key(profile.getCode(), marker.getCode())) != null;
    }

    public Map<String, Boolean> withMarker(String marker)
    {
        return null;
    }

    public Map<String, Boolean> withProfile(String profile)
    {
        return null;
    }
}
