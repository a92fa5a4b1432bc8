package ru.weldalix.core.server.filestorage.conf;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Конфигурация хранилищ файлов (корень file-storage.xml)
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "storages", "settings", "awScredentials" })
@XmlRootElement(name = "configuration")
public class Configuration
{
    /**
     * Список хранилищ
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Storages
    {
        @XmlElement(name = "storage")
        protected List<Storage> storage;

        public List<Storage> getStorage()
        {
            // Created on first read, so a storages element with no storage children yields an
            // empty list, not null.
            if (storage == null)
            {
                storage = new ArrayList<>();
            }
            return storage;
        }
    }

    /**
     * Общие настройки: активное хранилище, в которое пишутся новые файлы
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Settings
    {
        @XmlIDREF
        @XmlAttribute(name = "active")
        protected Object active;

        public Object getActive()
        {
            return active;
        }
    }

    @XmlElement(required = true)
    protected Storages storages;

    protected Settings settings;

    @XmlElement(name = "AWScredentials")
    protected AWScredentials awScredentials;

    public Storages getStorages()
    {
        return storages;
    }

    // Null when the file has no settings element.
    public Settings getSettings()
    {
        return settings;
    }

    // Null when the file has no AWScredentials element.
    public AWScredentials getAWScredentials()
    {
        return awScredentials;
    }
}
