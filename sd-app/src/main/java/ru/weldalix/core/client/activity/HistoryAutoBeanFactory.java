/*
 * AutoBean factory that creates History beans, which AutoBean can encode to and decode from JSON.
 */
package ru.weldalix.core.client.activity;

import com.google.web.bindery.autobean.shared.AutoBean;
import com.google.web.bindery.autobean.shared.AutoBeanFactory;

public interface HistoryAutoBeanFactory extends AutoBeanFactory
{
    public AutoBean<History> getHistory();
}
