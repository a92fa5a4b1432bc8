package ru.weldalix.admin.client;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Russian is the default locale, so the default text for each method (annotation or properties
 * file) must be written in Russian.
 */
@LocalizableResource.DefaultLocale("ru")
public interface AdminMessages extends Messages
{
    /**
     * Function for get error message for download
     */
    String downloadHasNoExportObjectError(String typeDownload, String nameObject);
    
    /**
     * Each method is a key for a GWT message; adding a method without a text for the default
     * locale fails the GWT compile.
     */
    String navigation();

    /**
     * Скрипты и модули
     */
    String scriptsAndModules();
        /**
         * Скрипты и модули
         */
        String scriptsAndModulesDescription();

        /**
         * Indentation follows the admin navigation tree; nested methods are the entries or
         * descriptions under the item above them.
         */
        String scriptCatalog();

        String scriptCatalogDescription();

        String scriptModules();

        String scriptModulesDescription();
        
    /**
     * Общий журнал приложения
     */
    String applicationLog();
    
    /**
     * Журнал действий
     */
    String adminLog();

        String adminLogRecordTitle();
    
        /**
         * Журнал действий
         */
        String currentLog();
        
        /**
         * Категория
         */
        String categoryAction();
        
        /**
         * Время
         */
        String dateTimeAction();
        
        /**
         * Действие
         */
        String action();
        
        /**
         * Автор
         */
        String authorAction();
        
        /**
         * Renaming any method changes its message key, so every locale file must be renamed with
         * it.
         */
        String metaclassAction();        
        
        String differenceInSettings();

        String modificationDate();
        
            /**
             * Размер файла журнала действий
             */
            String logSize();
            
            /**
             * Размер журнала действий после архивации
             */
            String sizeAfterArchiving();               
    
    /**
     * Мониторинг системы
     */
    String monitoringSystem();
    
        /**
         * Мониторинг системы
         */
        String monitoringSystemDescription();
        
    /**
     * Администрирование
     */
    @Description("Название вкладки Администрирование")
    String administration();
        
        /**
         * Description keys pair with the section key above them and are shown as that section's
         * subtitle.
         */
        String administrationDescription();

        String systemControl();

        /**
         * Прочие опции
         */
        @Description("Прочие опции")
        String otherAdminOptions();
        
        /**
         * Правила обработки событий
         */
        String eventActionSettings();
        
            /**
             * Правила обработки событий
             */
            String eventActionSettingsDescription();   
        
        /**
         * The workflow profiles entry has a title and a description key, like the other admin
         * sections.
         */
        String wfProfiles();

            String wfProfilesDescription();  
            
        /**
         * The odd spelling is the existing key name; renaming it breaks the matching resources.
         */
        String interfaze();
        
            String interfaceDescription();
        
        /**
         * Внешний интерфейс оператора
         */
        @Description("Ссылка на интерфейс оператора")
        String userInterface();

        /**
         * Управление навигацией
         */
        String interfaceAndNavigation();
                    
        /**
         * Used as a title, not as a tree entry, despite its place among the sections.
         */
        String monitoringPropertiesTitle();
        
        /**
         * Почта
         */
        String mail();
        
            /**
             * Настройка системных параметров рассылки писем
             */
            String mailDescription();
        
        
        String console();

            String consoleDescription();
        
            /**
             * Настройка таймеров
             */
            String timers();
            
                /**
                 * Настройка таймеров
                 */
                String timersDescription();
                
        
            /**
             * Настройка планировщика задач
             */
            String schedulerTaskSettings();          
            
                /**
                 * Настройка планировщика задач
                 */
                String schedulerTaskSettingsDescription();
        
            /**
             * Параметры вызовов сервисов
             */
            String serviceCallParameters();
            
                /**
                 * Параметры вызовов сервисов
                 */
                String serviceCallParametersDescription();
            
        /**
         * Транспорт
         */
        String transferHeader();
        
        /**
         * Импорт
         */
        String transferImport();
        
            /**
             * Отчетные шаблоны
             */
            String transferReports();
            
            /**
             * Метаинформация
             */
            String transferMetainfo();

            /**
             * Export entries below mirror the import entries: reports, metainfo, system info.
             */
            String transferScripts();
            
            /**
             * Информация о системе
             */
            String transferSystemInfo();
            
        /**
         * Экспорт
         */
        String transferExport();
        
            /**
             * Отчетные шаблоны
             */
            String downloadReportTemplates();
            
            /**
             * Метаинформация
             */
            String downloadMetainfo();
            
            /**
             * Дополнительная информация о системе
             */
            String downloadSystemInfo();
            
            /**
             * Информация об используемых лицензиях
             */
            String downloadLicense();
            
            /**
             * Загрузить
             */
            String transferExportBtn();
            
        /**
         * Лицензии
         */
        String licenses();
        
            /**
             * Statistic keys sit under licenses in this grouping, not under transfer.
             */
            String transferStatistic();
            
            String downloadStatistics();
            
            /**
             * Загрузка файла лицензии на этой вкладке не предусмотрена, укажите имя локального файла в <a href="#setLic">окне запуска
             * приложения</a> и сохраните изменения"
             */
            String transferLicense();
            
        /**
         * Загрузка файла завершена, изменения вступят в силу при следующей загрузке приложения
         */
        String uploadComplete();
        
        /**
         * Загрузка файла завершена, модули будут обновлены не позднее, чем через минуту
         */
        String modulesUploadCompleted();
        
        /**
         * Загрузка лицензии завершена, изменения вступят в силу не позднее чем через минуту.
         */
        String licenseUploadComplete();
            
        @Description("Вход в систему с неполным набором лицензий")
        String isCompleteSetOfLicensesNotRequired();
            
        
        /**
         * This warning goes with useRightsInLists below, shown when rights checking in search is
         * switched on.
         */
        @Description("Включение механизма контроля прав пользователей на объекты при поиске может привести к повышенной загрузке ресурсов сервера и понизить быстродействие системы.")
        String enableRightsWarning();
        
        /**
         * Использовать механизм контроля прав пользователей на объекты, выводимые в список результатов поиска
         */
        @Description("Использовать механизм контроля прав пользователей на объекты, выводимые в список результатов поиска")        
        String useRightsInLists();
        
        /**
         * Short keys from here on are labels for the tree menu and the class and catalog cards.
         */
        String description();
        
        String mainInfo(); 
        
        String systemMetaClass();
        
        String menuItemCatalogs();
        
        String menuItemSystemCatalogs();
        
        String menuItemUserCatalogs();
                
        String menuItemClasses();
        
        String menuItemSystemClasses();
        
        String menuItemUserClasses();
                    
        String menuItemGroupsAndRoles();
        
            /**
             * Управление группами и ролями пользователей
             */
            String menuItemGroupsAndRolesDescription();
        
        String menuItemGroups();
        
        /**
         * Пользователи и их роли
         */
        String menuItemRoles();
        
        /**
         * The tab title is kept apart from menuItemSecurity so the two can read differently.
         */
        @Description("Название вкладки")
        String securitySettings();
        
        String menuItemSecurity();
        
        String menuItemSettings();
        
        String menuItemBusinessProcessSettings();
        
        String menuItemFolders();
        
            String menuItemFoldersDescription();
            
            String menuItemMailSetting();
        
        String systemLogs();
        
        String synchronization();
        
            String synchronizationDescription();
            
        /**
         * Telephony entry; it follows the same pattern of a title key and a description key.
         */
        String cti();
        
            String ctiDescription();
}
