package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Result;

/** Ответ на {@link GetOtherAdminOptionsAction}. 
 * Информация содержит несколько конкретных данных из других настроек админки на сервере. */
public class GetOtherAdminOptionsResponse implements Result
{
    /** Настройка модуля "Общие свойства": признак включения / выключения опции "политика доступа до
     * объекта косвенно контролируется доступом до объектного списка, в котором данный объект находится". */
    private boolean isListRightsEnabled;
    
    /** Настройка модуля "Общие свойства": признак того, что для полноценного использования продукта не требуется
     * полный набор лицензий. */
    private boolean isCompleteSetOfLicensesNotRequired;

    /** Конструктор (для GWT). */
    public GetOtherAdminOptionsResponse()
    {
        //
    }
    
    /** Конструктор. */
    public GetOtherAdminOptionsResponse(boolean isListRightsEnabled, boolean isCompleteSetOfLicensesNotRequired)
    {
        // The no-arg constructor leaves both flags false, so a bare instance reads as both options
        // off.
        this.isListRightsEnabled = isListRightsEnabled;
        // True means a complete set of licenses is not required.
        this.isCompleteSetOfLicensesNotRequired = isCompleteSetOfLicensesNotRequired;
    }
    
    /** Возвращает признак включения / выключения опции доступа до объектного списка. */
    public boolean isListRightsEnabled()
    {
        return isListRightsEnabled;
    }
    
    /** Возвращает признак того, что для полноценного использования продукта не требуется полный набор лицензий. */
    public boolean isCompleteSetOfLicensesNotRequired()
    {
        return isCompleteSetOfLicensesNotRequired;
    }
}
