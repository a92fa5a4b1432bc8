/*
 * Singleton list of presenter providers, shared by every injection point; each provider becomes
 * one tab in MailParametersPresenter.
 */
package ru.weldalix.metainfoadmin.client.mail;

import java.util.ArrayList;

import javax.inject.Provider;
import javax.inject.Singleton;

import ru.weldalix.core.client.mvp.Presenter;

@Singleton
public class MailParametersPresentersProviders extends ArrayList<Provider<Presenter>>
{
}
