/*
 * Dispatch action that sets how many days of history a configuration keeps, naming the
 * configuration by uuid and answered with GetConfigurationResponse.
 */
package ru.weldalix.advimport.shared.dispatch;

import net.customware.gwt.dispatch.shared.Action;

/** 
 * действие изменения периода хранения истории конфигурации
 */
public class EditConfHistoryPeriodAction implements Action<GetConfigurationResponse> {

    public EditConfHistoryPeriodAction(Long daysPeriod, String confUUID) {
        this.daysPeriod = daysPeriod;
        this.confUUID = confUUID;
    }

    protected EditConfHistoryPeriodAction() {
    }

    /** в днях */
    private Long daysPeriod;

    /** uuid конфигурации */
    private String confUUID;

    /**
     * Unboxes the Long field, so this throws NullPointerException when daysPeriod is null, for
     * example after the no-argument constructor.
     */
    public long getDaysPeriod() {
        return daysPeriod;
    }

    public String getUUID() {
        return confUUID;
    }

    /**
     * The long is autoboxed into the Long field.
     */
    public void setDaysPeriod(long daysPeriod) {
        this.daysPeriod = daysPeriod;
    }

}
