/*
 * Converts between the stored interface settings and their XML container form. Export takes the
 * first interfaceSettings entry from the meta storage and copies themes, locales, tab title and
 * logo and favicon flags. Each non-standard image is loaded as a File by uuid and turned into an
 * XmlFile. Import reverses this: each non-standard image in the container is saved through
 * interfaceSettingsUtils to get a uuid, and the assembled settings are dispatched as a
 * SaveInterfaceSettingsAction. Both entry points join an existing transaction or start one.
 */
package ru.weldalix.core.server.export.interfaze;

import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.core.server.dispatch.Dispatch;
import ru.weldalix.core.server.export.ExportSource;
import ru.weldalix.core.server.export.ImportTarget;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.spi.FileToXmlTransformer;
import ru.weldalix.core.server.interfacesettings.InterfaceSettingsUtils;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.dispatch.SaveInterfaceSettingsAction;
import ru.weldalix.core.shared.file.XmlFile;
import ru.weldalix.core.shared.interfacesettings.FaviconSettings;
import ru.weldalix.core.shared.interfacesettings.InterfaceSettings;
import ru.weldalix.core.shared.interfacesettings.LoginLogoSettings;
import ru.weldalix.core.shared.interfacesettings.ThemeLogoSettings;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Бин, позволяющий импортировать и экспортировать данные о настройках интерфейса.
 *
 */
@Component
public class InterfaceTransferBean implements ExportSource<InterfaceSettingsContainer> , ImportTarget<InterfaceSettingsContainer>
{
    @Inject
    private MetaStorageService metaStorageService;
    
    @Inject
    private IPrefixObjectLoaderService prefixObjectLoader;
    
    @Inject
    private FileToXmlTransformer fileToXmlTransformer;
    
    @Inject
    private Dispatch dispatch;
    
    @Inject
    private InterfaceSettingsUtils interfaceSettingsUtils;
    
    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public InterfaceSettingsContainer exportObject(@Nullable String options)
    {
        // Options are not read; only the first element of the stored collection is exported, and
        // an empty or absent collection yields null.
        Collection<InterfaceSettings> settingsList = metaStorageService.get("interfaceSettings");
        // Сообщаем клиенту о том, что нет настроек
        if(ObjectUtils.isEmpty(settingsList))
        {
            return null;
        }
        InterfaceSettings settings = settingsList.iterator().next();
        return getInterfaceSettingsContainer(settings);
    }

    @Override
    public boolean hasExportObject()
    {
        // Uses the same emptiness test that makes exportObject return null, so a caller that
        // checks this first gets a container back.
        Collection<InterfaceSettingsContainer> containers = metaStorageService.get("interfaceSettings");
        return !ObjectUtils.isEmpty(containers);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public void importObject(InterfaceSettingsContainer settings)
    {
        // A null container, or one without a theme logo map, is ignored, and nothing is saved.
        if (settings == null || settings.getThemeLogoSettings() == null)
        {
            return;
        }
        // All images are already saved while the argument is built, before the action is
        // dispatched.
        dispatch.executeExceptionSafe(new SaveInterfaceSettingsAction(getInterfaceSettings(settings)));
    }
    
    /**
     * Настройки фавиконки.
     */
    private FaviconSettings getFaviconSettings(InterfaceSettingsContainer settings)
    {
        String uuid = "";
        // When no favicon element was imported, the container getter returns a fresh default, and
        // that default is standard, so no file is needed.
        FaviconSettingsContainer favicon = settings.getFaviconSettings();
        if (!favicon.isFaviconStandard())
        {
            XmlFile fileXml = favicon.getXmlFaviconFile();
            // A non-standard favicon must carry its file; a missing one stops the import at this
            // assertion, before the save action is dispatched.
            CommonUtils.assertNotNull(fileXml, "Favicon file xml");
            uuid = interfaceSettingsUtils.saveXmlFile(fileXml);
        }
        return new FaviconSettings(settings.getFaviconSettings().isFaviconStandard(), uuid);
    }
    
    private FaviconSettingsContainer getFaviconSettingsContainer(InterfaceSettings settings)
    {
        // Only a non-standard favicon has a uuid to load, and a standard one is exported with no
        // file.
        FaviconSettingsContainer newFavicon = new FaviconSettingsContainer(settings.getFaviconSettings().isFaviconStandard());
        if(!settings.getFaviconSettings().isFaviconStandard())
        {
            File faviconFile = (File)prefixObjectLoader.get(settings.getFaviconSettings().getFaviconUuid());
            newFavicon.setXmlFaviconFile(fileToXmlTransformer.apply(faviconFile));
        }
        return newFavicon;
    }
    
    
    /**
     * Настройки отображения.
     *
     */
    private InterfaceSettings getInterfaceSettings(InterfaceSettingsContainer settings)
    {
        // Images are saved while this method runs, in this order: theme logos, favicon, login
        // logo.
        InterfaceSettings settingsNew = new InterfaceSettings(settings.getThemeAdmin(), settings.getThemeOperator(),
                settings.getLocale(), settings.getEventLocale());
        settingsNew.setThemeLogoSettings(getThemeLogoSettings(settings));
        settingsNew.setFaviconSettings(getFaviconSettings(settings));
        settingsNew.setTabTitleSettings(settings.getTabTitleSettings());
        // This never gets null, because the container getter substitutes a default standard login
        // logo.
        settingsNew.setLoginLogoSettings(getLoginLogoSettings(settings.getLoginLogoSettings()));
        
        return settingsNew;
    }
    
    private InterfaceSettingsContainer getInterfaceSettingsContainer(InterfaceSettings settings)
    {
        InterfaceSettingsContainer settingsContainer = new InterfaceSettingsContainer(settings.getThemeAdmin(), settings.getThemeOperator(),
                settings.getLocale(), settings.getEventLocale());
        settingsContainer.setThemeLogoSettings(getThemeLogoSettingsContainer(settings));
        settingsContainer.setLoginLogoSettings(getLoginLogoSettingsContainer(settings.getLoginLogoSettings()));
        settingsContainer.setFaviconSettings(getFaviconSettingsContainer(settings));
        settingsContainer.setTabTitleSettings(settings.getTabTitleSettings());
        return settingsContainer;
    }
    
    private LoginLogoSettings getLoginLogoSettings(LoginLogoSettingsContainer setting)
    {
        String uuid = "";
        // The favicon rule applies here too: a standard login logo keeps no file, and a
        // non-standard one needs its XmlFile and takes the uuid returned by the save.
        if (!setting.isLogoStandart())
        {
            XmlFile fileXml = setting.getXmlLogoFile();
            CommonUtils.assertNotNull(fileXml, "Logo file xml");
            uuid = interfaceSettingsUtils.saveXmlFile(fileXml);
        }
        return new LoginLogoSettings(uuid, setting.isLogoStandart());
    }
    
    private LoginLogoSettingsContainer getLoginLogoSettingsContainer(LoginLogoSettings settings)
    {
        LoginLogoSettingsContainer container = new LoginLogoSettingsContainer(settings.isLogoStandart());
        if (!settings.isLogoStandart())
        {
            // The stored uuid is loaded and cast to a File before it is converted to an XmlFile.
            File logoFile = (File)prefixObjectLoader.get(settings.getLogoUuid());
            container.setXmlLogoFile(fileToXmlTransformer.apply(logoFile));
        }
        return container;
    }

    /**
     * Настройки логотипов тем интерфейса.
     * @param settings настройки интерфейса.
     */
    private HashMap<String, ThemeLogoSettings> getThemeLogoSettings(InterfaceSettingsContainer settings)
    {
        HashMap<String, ThemeLogoSettings> mapLogo = Maps.newHashMap();
        // Entries are re-keyed by the theme name held in each value, not by the map's keys; two
        // values with the same theme name leave only the later one.
        for (ThemeLogoSettingsContainer setting : settings.getThemeLogoSettings().values())
        {
            String uuid = "";
            if (!setting.isLogoStandart())
            {
                XmlFile fileXml = setting.getXmlLogoFile();
                CommonUtils.assertNotNull(fileXml, "Logo file xml");
                uuid = interfaceSettingsUtils.saveXmlFile(fileXml);
            }
            ThemeLogoSettings logoNew = new ThemeLogoSettings(setting.getThemeName(), uuid, setting.isLogoStandart());
            mapLogo.put(setting.getThemeName(), logoNew);
        }
        return mapLogo;
    }

    private Map<String, ThemeLogoSettingsContainer> getThemeLogoSettingsContainer(InterfaceSettings settings)
    {
        Map<String, ThemeLogoSettingsContainer> mapLogo = Maps.newHashMap();
        // Export keys the container map by theme name as well, so importing this map restores the
        // same keys.
        for (ThemeLogoSettings setting : settings.getThemeLogoSettings().values())
        {
            ThemeLogoSettingsContainer logoNew = new ThemeLogoSettingsContainer(setting.getThemeName(),
                    setting.isLogoStandart());
            if (!setting.isLogoStandart())
            {
                File logoFile = (File)prefixObjectLoader.get(setting.getLogoUuid());
                logoNew.setXmlLogoFile(fileToXmlTransformer.apply(logoFile));
            }
            mapLogo.put(setting.getThemeName(), logoNew);
        }
        return mapLogo;
    }

}
