package ru.weldalix.core.client;

import javax.inject.Singleton;

@Singleton
public class CompanyInfoService
{
    public native String getCopyright() /*-{
                                        return $wnd.copyright;
                                        }-*/;

    public native String getProductName() /*-{
                                          return $wnd.productName;
                                          }-*/;

    public String getWindowTitle(String addTitle)
    {
        // With product name P and title T the result is "P T". An empty product name adds no
        // space, and when both are empty "&nbsp;" is returned instead of an empty string.
        String title = getProductName() + (getProductName().isEmpty() ? "" : " ") + addTitle;
        return title.isEmpty() ? "&nbsp;" : title;
    }
}
