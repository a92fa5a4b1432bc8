/*
 * Saves the global interface settings and brings files, event category names and stored personal
 * settings in line with them. executeInTransaction calls metainfoModification.modify() and then
 * runs a fixed chain on the incoming settings. The chain refills event category names, blanks the
 * standard favicon and tab title, and syncs the theme logos, login logo and favicon. It then
 * copies locale and themes into every personal settings record, stores the settings and writes the
 * favicon to the file system. The comparing steps read the previous settings from
 * metainfoService.getInterfaceSettings(), which is why the new settings reach metainfoService only
 * in saveSettings, after them.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.collect.Collections2;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.googlecode.functionalcollections.Block;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.bo.root.RootDao;
import ru.weldalix.core.server.events.EventService;
import ru.weldalix.core.server.filestorage.FileContentStorage;
import ru.weldalix.core.server.interfacesettings.InterfaceSettingsUtils;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.upload.UploadService;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.dispatch.SaveInterfaceSettingsAction;
import ru.weldalix.core.shared.interfacesettings.InterfaceSettings;
import ru.weldalix.core.shared.interfacesettings.LoginLogoSettings;
import ru.weldalix.core.shared.interfacesettings.LogoSettings;
import ru.weldalix.core.shared.interfacesettings.ThemeLogoSettings;
import ru.weldalix.core.shared.personalsettings.PersonalSettings;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoModification;

/**
 * Сохранение настроек отображения Фронт
 */
@Component
public class SaveInterfaceSettingsActionHandler
        extends TransactionalActionHandler<SaveInterfaceSettingsAction,EmptyResult>
{
    /** Доступ к метаинформации */
    @Inject
    MetainfoService metainfoService;

    /** Доступ к хранилищу метаинформации */
    @Inject
    MetaStorageService metaStorageService;

    /**
     * Закачка в базу
     */
    @Inject
    UploadService uploadService;

    /** Доступ к методам общего плана */
    @Inject
    CommonUtils commonUtils;

    /** Доступ к методам работы с корнем всех классов */
    @Inject
    RootDao rootDao;

    /** Доступ к сервису событий */
    @Inject
    EventService eventService;
    
    /** Утилиты работы с настройками интерфейса */
    @Inject
    InterfaceSettingsUtils interfaceSettingsUtils;

    /** Доступ к методам работы с БД */
    @Inject
    transient IPrefixObjectLoaderService objectLoader;
    
    /** Доступ к хранилищу файлов */
    @Inject
    transient FileContentStorage fileStorage;
    
    /** Метод, для запуска обновления метаданных */
    @Inject
    private MetainfoModification metainfoModification;

    @Override
    public EmptyResult executeInTransaction(SaveInterfaceSettingsAction action, ExecutionContext context)
            throws DispatchException
    {
        metainfoModification.modify();
        InterfaceSettings settings = action.getSettings();
        
        refillEventCategoriesNames(settings);

        // This runs before changeFavicon, so a standard favicon is already compared and stored
        // with a blanked uuid.
        clearCustomFaviconAndTabTitle(settings);

        changeLogo(settings);     
        
        changeLoginLogo(settings);

        changeFavicon(settings);

        // Like the logo steps, this compares against the old global settings to tell which of
        // locale and themes changed.
        replacePersonalSettingsToGeneral(settings);

        saveSettings(settings);

        interfaceSettingsUtils.saveFavicon2FileSystem(settings);
        return EmptyResult.instance;
    }

    /**
     * Изменяет favicon в зависимости от настроек отображения
     * @param settings - новые настройки отображения
     */
    private void changeFavicon(InterfaceSettings settings)
    {
        InterfaceSettings previousSettings = metainfoService.getInterfaceSettings();
        // With no previous settings there is no old favicon to remove, so only the new one is
        // created.
        if (previousSettings == null)
            interfaceSettingsUtils.createNewFavicon(settings.getFaviconSettings());
        else
        {
            boolean faviconsIsEqual = previousSettings.getFaviconSettings().getFaviconUuid()
                    .equals(settings.getFaviconSettings().getFaviconUuid());

            // File work happens only for a changed uuid with a custom favicon. For example, an old
            // uuid "x" and a new custom uuid "y" remove "x" and create "y". When the new favicon
            // is standard, nothing is created or removed here.
            if(!faviconsIsEqual && !settings.getFaviconSettings().isFaviconStandard())
            {
                interfaceSettingsUtils.removeOldFavicon(previousSettings.getFaviconSettings().getFaviconUuid());
                interfaceSettingsUtils.createNewFavicon(settings.getFaviconSettings());
            }
        }
    }

    /**
     * Заменяет логотип страницы входа, если его настройки изменились
     * @param settings - новые настройки отображения
     */
    private void changeLoginLogo(InterfaceSettings settings)
    {
        InterfaceSettings interfaceSettings = metainfoService.getInterfaceSettings();
        // A default LoginLogoSettings serves as the old value when nothing was saved before, so
        // the checks below need no null test.
        LoginLogoSettings oldLoginLogoSettings = interfaceSettings != null ? interfaceSettings.getLoginLogoSettings()
                                                                           : new LoginLogoSettings();
        LoginLogoSettings newLoginLogoSettings = settings.getLoginLogoSettings();

        // When the settings are unchanged, no file work is done at all.
        if(oldLoginLogoSettings.equals(newLoginLogoSettings))
            return;

        // Old and new are handled independently. Going from custom to standard only removes the
        // old logo, standard to custom only creates the new one, and one custom logo to another
        // does both.
        if(!oldLoginLogoSettings.isLogoStandart())
            interfaceSettingsUtils.removeOldLogo(oldLoginLogoSettings.getLogoUuid());

        if(!newLoginLogoSettings.isLogoStandart())
            interfaceSettingsUtils.createNewLogo(newLoginLogoSettings); 
    }
    
    /** Проверяет необходимость операций на файлохранилище для логотипов темы и строит определенные операции.
     * Устаревшие логотипы удаляются.
     * @param settings - новые настройки темы 
     */
    private void changeLogo(InterfaceSettings settings)
    {
        InterfaceSettings previousSettings = metainfoService.getInterfaceSettings();
        //если предыдущих настроек нет, старых логотипов тоже нет
        Map<String, ThemeLogoSettings> previousThemeLogoSettings =
            previousSettings == null ? Maps.newHashMap() : previousSettings.getThemeLogoSettings();
        // These are the uuids of the logos referenced by the previous theme settings; duplicates
        // collapse in the set.
        Set<String> oldLogoFiles = Sets.newHashSet(Collections2.transform(
            previousThemeLogoSettings.values(), LogoSettings.LOGO_UUID_EXTRACTOR));
        
        // The map is keyed by logo uuid, so themes sharing one logo lead to a single create call.
        // When uuids repeat, the last setting in iteration order wins.
        Map<String, ThemeLogoSettings> newLogoFiles = Maps.newHashMap();
        for(ThemeLogoSettings setting : settings.getThemeLogoSettings().values())
        {
            newLogoFiles.put(setting.getLogoUuid(), setting);
        }

        // Logos in both old and new settings are left untouched. For example, old {a, b} and new
        // {b, c} give the intersection {b}, so c is created and a is removed.
        Sets.SetView<String> intersection = Sets.intersection(oldLogoFiles, newLogoFiles.keySet());
        
        // This copy is required: removing from newLogoFiles.keySet() itself would drop map entries
        // needed by get() below and would change the intersection view.
        Set<String> files4create = Sets.newHashSet(newLogoFiles.keySet());
        files4create.removeAll(intersection);
        for(String file : files4create)
        {
            interfaceSettingsUtils.createNewLogo(newLogoFiles.get(file));
        }
        
        // Copied for the same reason. oldLogoFiles backs the intersection view, so removeAll on it
        // directly would alter the set being removed.
        Set<String> files4remove = Sets.newHashSet(oldLogoFiles);
        files4remove.removeAll(intersection);
        for(String file : files4remove)
        {
            interfaceSettingsUtils.removeOldLogo(file);
        }
    }
    /**
     * Очищает значения 'favicon' и 'tabTitle', если они равны станатрным. 
     * @param settings - новые настройки отображения
     */
    private void clearCustomFaviconAndTabTitle(InterfaceSettings settings)
    {
        // Standard values are blanked, so no custom favicon uuid or tab title is stored next to a
        // standard flag.
        if(settings.getFaviconSettings().isFaviconStandard())
            settings.getFaviconSettings().setFaviconUuid("");

        if(settings.getTabTitleSettings().isTabTitleStandard())
            settings.getTabTitleSettings().setTabTitle("");
    }

    /**
     * Проверяет изменилась ли локаль
     */
    private boolean isLocaleChanged(InterfaceSettings settings, InterfaceSettings previousGlobalSettings)
    {
        // A missing previous locale counts as a change, so every personal settings record receives
        // the new locale.
        if (previousGlobalSettings.getLocale() == null)
            return true;
        
        return !previousGlobalSettings.getLocale().equals(settings.getLocale());
    }
    
    /**
     * Проверяет изменилась ли тема администратора
     */
    private boolean isThemeAdminChanged(InterfaceSettings settings, InterfaceSettings previousGlobalSettings)
    {
        // This follows the same rule as the locale check: a missing previous admin theme counts as
        // changed.
        if (previousGlobalSettings.getThemeAdmin() == null)
            return true;
        
        return !previousGlobalSettings.getThemeAdmin().equals(settings.getThemeAdmin());
    }
    
    /**
     * Проверяет изменилась ли тема пользователя
     */
    private boolean isThemeOperatorChanged(InterfaceSettings settings, InterfaceSettings previousGlobalSettings)
    {
        if (previousGlobalSettings.getThemeOperator() == null)
            return true;
        
        return !previousGlobalSettings.getThemeOperator().equals(settings.getThemeOperator());
    }

    /**
     * Перезаполняет имена категорий событий, если изменился язык событий
     */
    private void refillEventCategoriesNames(InterfaceSettings settings)
    {
        // Only language codes are compared, ignoring case. For example, a current "ru" against a
        // new "en" refills the category names for the new locale, while "RU" against "ru" does
        // nothing.
        String currentLanguage = eventService.getEventLocale().getLanguage();
        // The whole string becomes the language of the Locale, and the constructor lower-cases it.
        Locale newLocale = new Locale(settings.getEventLocale());
        String newLanguage = newLocale.getLanguage();
        if (!currentLanguage.equalsIgnoreCase(newLanguage))
        {
            eventService.refillEventCategoriesNamesByLocale(newLocale);
        }
    }

    /**
     * Заменяет у всех ПН существующие настройки на новые
     */
    private void replacePersonalSettingsToGeneral(final InterfaceSettings settings)
    {
        // Every stored personal settings record is read here and written back below, whether or
        // not any flag is set.
        Collection<PersonalSettings> allPersonalSettings = metaStorageService.get("personalSettings");
        InterfaceSettings previousGlobalSettings = metainfoService.getInterfaceSettings();
        
        // Without previous global settings all three flags are true, so every record gets the new
        // locale and both themes.
        final boolean hasPreviousGlobalSettings = previousGlobalSettings != null;
        final boolean changeLocal = hasPreviousGlobalSettings ? isLocaleChanged(
                settings, previousGlobalSettings) : true;
        final boolean changeThemeAdmin = hasPreviousGlobalSettings ? isThemeAdminChanged(
                settings, previousGlobalSettings) : true;
        final boolean changeThemeOperator = hasPreviousGlobalSettings ? isThemeOperatorChanged(
                settings, previousGlobalSettings) : true;

        // The flags and settings are final because the anonymous Block captures them.
        FunctionalIterables.make(allPersonalSettings).each(new Block<PersonalSettings>()
        {
            @Override
            public void apply(@Nonnull PersonalSettings personalSettings)
            {
                if(changeLocal)
                    personalSettings.setLocale(settings.getLocale());
                
                if(changeThemeAdmin)
                    personalSettings.setThemeAdmin(settings.getThemeAdmin());
                
                if(changeThemeOperator)
                    personalSettings.setThemeOperator(settings.getThemeOperator());
                
                // Each record is written back under its own uuid and then passed to
                // metainfoService.addPersonalSettings.
                metaStorageService.save(personalSettings, "personalSettings", personalSettings.getUuid());
                metainfoService.addPersonalSettings(personalSettings);
            }
        });
    }

    /**
     * Сохраняет в хранилище общие настройки отображения
     */
    private void saveSettings(InterfaceSettings settings)
    {
        // The same fixed type and key are used on every save.
        metaStorageService.save(settings, "interfaceSettings", "interfaceSettings");
        metainfoService.saveInterfaceSettings(settings);
    }

}
