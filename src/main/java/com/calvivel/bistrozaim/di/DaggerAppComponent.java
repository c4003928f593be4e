/*
 * Builds the application's dependency graph and injects it into the messaging service, the main
 * activity and the notifications fragment. The builder fills in default database and preferences
 * modules and requires an AppModule, then the constructor wires providers in dependency order:
 * Context, then preferences and database, then DAO, repository and view model. Every provider
 * except the view model's is wrapped in DoubleCheck, so each is built lazily on its first get()
 * and reused for the life of the component. The inject methods read from these providers only when
 * called, so nothing is created until something is injected.
 */
package com.calvivel.bistrozaim.di;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import com.calvivel.bistrozaim.activity.MainActivity;
import com.calvivel.bistrozaim.activity.MainActivityMembersInjector;
import com.calvivel.bistrozaim.db.repository.DemoDatabase;
import com.calvivel.bistrozaim.db.repository.MessageRepository;
import com.calvivel.bistrozaim.di.database.DaoFactory;
import com.calvivel.bistrozaim.di.database.DatabaseModule;
import com.calvivel.bistrozaim.di.database.DemoDatabaseFactory;
import com.calvivel.bistrozaim.di.database.RepositoryFactory;
import com.calvivel.bistrozaim.di.preferences.PreferencesFactory;
import com.calvivel.bistrozaim.di.preferences.PreferencesHelper;
import com.calvivel.bistrozaim.di.preferences.PreferencesModule;
import com.calvivel.bistrozaim.firebase.MessagingServiceInjector;
import com.calvivel.bistrozaim.firebase.MyFirebaseMessagingService;
import com.calvivel.bistrozaim.storage.MessageDao;
import com.calvivel.bistrozaim.notifications.NotificationsFragment;
import com.calvivel.bistrozaim.notifications.NotificationsFragment_MembersInjector;
import com.calvivel.bistrozaim.notifications.NotificationsViewModel;
import com.calvivel.bistrozaim.notifications.NotificationsViewModel_Factory;
import com.calvivel.bistrozaim.notifications.ViewModelFactory_Module;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  private Provider<Context> contextProvider;

  private Provider<SharedPreferences> sharedPreferencesProvider;

  private Provider<DemoDatabase> demoDatabaseProvider;

  private Provider<MessageDao> daoProvider;

  private Provider<MessageRepository> repositoryProvider;

  private Provider<NotificationsViewModel> notificationsViewModelProvider;

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new factory on each fragment injection, backed by the one-entry view model map. It is
   * returned as Object and handed straight to the fragment's injector.
   */
  private Object createViewModelFactory() {
    return ViewModelFactory_Module.provideViewModelFactory(viewModelMap());
  }

  private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelMap() {
      // The raw cast lets Provider<NotificationsViewModel> stand as Provider<ViewModel> in the
      // map. The singleton map is immutable and holds exactly one key.
      return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(NotificationsViewModel.class, (Provider) notificationsViewModelProvider);
  }

  /**
   * Not cached: each service injection gets a new helper, but all helpers wrap the same memoized
   * SharedPreferences.
   */
  private PreferencesHelper createPreferencesHelper() {
    return new PreferencesHelper(sharedPreferencesProvider.get());
  }

  private DaggerAppComponent(
      DatabaseModule databaseModule,
      PreferencesModule preferencesModule, AppModule appModule) {
    initialize(databaseModule, preferencesModule, appModule);
    
  }

  @SuppressWarnings("unchecked")
  private void initialize(
      final DatabaseModule databaseModule, final PreferencesModule preferencesModule,
      final AppModule appModule) {
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(appModule));

    // Each factory keeps the provider object it receives, so contextProvider must be assigned
    // first; reordering these lines would hand the factory a null.
    this.sharedPreferencesProvider = DoubleCheck.provider(PreferencesFactory.create(preferencesModule, contextProvider));

    this.demoDatabaseProvider =
        DoubleCheck.provider(DemoDatabaseFactory.create(databaseModule, contextProvider));

    // Because the database provider is memoized, every DAO request resolves against the same
    // database instance.
    this.daoProvider =
        DoubleCheck.provider(DaoFactory.create(databaseModule, demoDatabaseProvider));

    this.repositoryProvider =
        DoubleCheck.provider(RepositoryFactory.create(databaseModule, daoProvider));

    // Not wrapped in DoubleCheck, so each get() creates a fresh view model, while the repository
    // inside it is the shared singleton.
    this.notificationsViewModelProvider =
        NotificationsViewModel_Factory.create(repositoryProvider);
  }

  /**
   * Assigns fields directly. The repository is the same instance MainActivity receives.
   */
  private MyFirebaseMessagingService injectMyFirebaseMessagingService(MyFirebaseMessagingService instance) {
    MessagingServiceInjector.injectPreferencesHelper(instance, createPreferencesHelper());
    MessagingServiceInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivityMembersInjector.injectRepository(instance, repositoryProvider.get());
    return instance;
  }

  private NotificationsFragment injectNotificationsFragment(NotificationsFragment instance) {
    NotificationsFragment_MembersInjector.injectViewModelFactory(instance, createViewModelFactory());
    return instance;
  }

  @Override
  public void inject(MyFirebaseMessagingService myFirebaseMessagingService) {
    injectMyFirebaseMessagingService(myFirebaseMessagingService);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  @Override
  public void inject(NotificationsFragment notificationsFragment) {
    injectNotificationsFragment(notificationsFragment);
  }

  /**
   * Only appModule has a setter; the other two modules stay null until build supplies defaults.
   */
  public static final class Builder {
    private DatabaseModule databaseModule;

    private PreferencesModule preferencesModule;

    private AppModule appModule;

    public Builder appModule(AppModule appModule) {
        Preconditions.checkNotNull(appModule);
        this.appModule = appModule;
        return this;
    }

    private Builder() {
    }

    public AppComponent build() {
      if (databaseModule == null) {
        this.databaseModule = new DatabaseModule();
      }
      if (preferencesModule == null) {
        this.preferencesModule = new PreferencesModule();
      }
      // Throws IllegalStateException when appModule was never set, before any provider is created.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerAppComponent(databaseModule, preferencesModule, appModule);
    }
  }
}
