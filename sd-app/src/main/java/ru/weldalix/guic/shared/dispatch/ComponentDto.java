/*
 * Bundles a UI component, its environment, an optional place and a refresh filter, and serves both
 * as a dispatch Result and as the payload of the form and table actions in this package. The
 * filter is two fields read together: while refreshAll is true, every name passes
 * isRefreshComponent; after setRefreshAll(false), only names added through addRefresh pass.
 */
package ru.weldalix.guic.shared.dispatch;

import java.util.HashSet;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.core.shared.activity.PlaceDto;
import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

public class ComponentDto implements Result
{
    private ComponentBase component;
    private IUIEnvironment environment;
    private HashSet<String> refreshComponents = new HashSet<String>();
    /**
     * Defaults to true, so a new DTO asks for everything to refresh; with false and
     * addRefresh("grid"), isRefreshComponent("grid") is true and isRefreshComponent("title") is
     * false.
     */
    private boolean refreshAll = true;
    private PlaceDto place;

    public ComponentDto()
    {

    }

    public ComponentDto(ComponentBase component, IUIEnvironment uiEnvironment)
    {
        this.component = component;
        this.environment = uiEnvironment;
    }

    public void addRefresh(ComponentBase component)
    {
        addRefresh(component.getName());
    }

    public void addRefresh(String componentName)
    {
        refreshComponents.add(componentName);
    }

    public ComponentBase getComponent()
    {
        return component;
    }

    public IUIEnvironment getEnvironment()
    {
        return environment;
    }

    public PlaceDto getPlace()
    {
        return place;
    }

    /**
     * Returns the live set, so a caller's additions change this DTO.
     */
    public HashSet<String> getRefreshComponents()
    {
        return refreshComponents;
    }

    public boolean isRefreshAll()
    {
        return refreshAll;
    }

    public boolean isRefreshComponent(String name)
    {
        return isRefreshAll() || refreshComponents.contains(name);
    }

    public void setComponent(ComponentBase component)
    {
        this.component = component;
    }

    public void setEnvironment(IUIEnvironment environment)
    {
        this.environment = environment;
    }

    public ComponentDto setPlace(PlaceDto place)
    {
        this.place = place;
        return this;
    }

    public void setRefreshAll(boolean refreshAll)
    {
        this.refreshAll = refreshAll;
    }

    public void setRefreshComponents(HashSet<String> refreshComponents)
    {
        this.refreshComponents = refreshComponents;
    }

}
