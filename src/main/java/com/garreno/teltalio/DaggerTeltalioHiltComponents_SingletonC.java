/*
 * Assembles the application's object graph. The outer class holds the application context, the
 * app, database and key-store modules, and a few lazily made shared objects. Its factory methods
 * build repositories, use cases and view models from these, most of them anew on every call. Hilt
 * reaches the nested classes through builder entry points: the application component makes
 * retained and service components, a retained component makes activity components and the
 * view-model map, and an activity component makes fragment and view components. Each nested
 * component keeps its parent, and the injection methods hand screens the one shared progress view
 * model or scheduler provider.
 */
package com.garreno.teltalio;

import app.address.DefaultAddressResolver;
import app.jobconfig.JobConfigurationViewModelResolver;
import app.customer.CustomerRepositoryImpl;
import app.di.CustomerDaoProvider;
import app.lookup.ContractByProjectLookup;
import app.lookup.SubcontractorByProjectLookup;
import app.ui.customer.ViewModelNameResolver;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.garreno.teltalio.activities.MainActivity;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.activities.MainFragment;
import com.garreno.teltalio.activities.base.BaseProgressFragment;
import com.garreno.teltalio.activities.base.BaseFragment;
import com.garreno.teltalio.activities.base.BaseFragmentActivity;
import com.garreno.teltalio.activities.base.BaseLoggedInActivity;
import com.garreno.teltalio.activities.base.BaseLoggedInFragmentActivity;
import com.garreno.teltalio.activities.base.BaseLoggedInListActivity;
import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;
import com.garreno.teltalio.ui.home.MainViewModel;
import com.garreno.teltalio.activities.login.fragments.ui.login.LoginViewModel;
import com.garreno.teltalio.utils.UuidGenerator;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import app.device.DeviceCreator;
import app.fragment.FragmentContextFix;
import app.di.AlgorithmProvider;
import app.di.AppModule;
import app.di.AssetDaoFactory;
import app.di.ContractDaoProvider;
import app.di.ContractEmployeeDaoProvider;
import app.di.ContractSubContractorDaoProvider;
import app.di.DatabaseHelperProvider;
import app.di.DatabaseModule;
import app.di.DigestsProvider;
import app.di.EmployeeSyncModule;
import app.di.EmployeeSyncProvider;
import app.di.JobDaoProvider;
import app.di.KeyAliasProvider;
import app.di.KeyGenParameterSpecProvider;
import app.di.KeyPairGeneratorProvider;
import app.di.KeyStoreConfig;
import app.di.KeyStoreProvider;
import app.di.KeyStoreProviderNameProvider;
import app.di.KeyStoreTypeProvider;
import app.di.ProjectDaoFactory;
import app.di.RestClientProvider;
import app.di.SubcontractorDaoFactory;
import app.di.SubcontractorEmployeeDaoFactory;
import app.di.SyncExceptionHandlerProvider;
import app.di.TimeZoneProvider;
import app.di.TrackDaoFactory;
import app.domain.contract.ContractConfigStateUseCase;
import app.domain.contract.GetContractorsSubcontractorsUseCase;
import app.jobs2.BulkJobUpdater;
import app.jobs2.JobsForContracts;
import app.lookup.ContractListLookup;
import app.lookup.ContractOptionalLookup;
import app.lookup.SubcontractorOptionalLookup;
import app.viewmodel.AssetCreateViewModelLocator;
import app.lookup.EmployeeDetailsLookup;
import app.lookup.SubcontractorByIdLookup;
import app.repository.ContractRepository;
import app.repository.ContractRepositoryImpl;
import app.repository.ContractSubcontractorRepositoryImpl;
import app.repository.SubcontractorRepository;
import app.repository.SubcontractorRepositoryImpl;
import app.repository2.JobRepository;
import app.subcontractor.SubcontractorLoader;
import app.sync2.SyncViewModelResolver;
import app.sync3.CurrentEmployeeSync;
import com.garreno.teltalio.diagnostics.SelfCheckInjector;
import com.garreno.teltalio.ui.sync.OfflineSyncViewModel;
import com.garreno.teltalio.viewmodels.ContractViewModel;
import com.garreno.teltalio.viewmodels.SubcontractorViewModel;
import viewmodels2.ContractViewModelName;
import viewmodels2.SubcontractorViewModelName;
import app.employee.keys.KeyValidityProvider;
import app.employee.keys.PrimaryKeyProvider;
import app.employee.keys.SecondaryKeyProvider;
import app.location.track.TrackLatlngProvider;
import app.security.AndroidKeyPairManager;
import app.security2.KeyProvider;
import app.security2.KeyProviderImpl;
import app.settings2.SecurityFragmentInjector;
import app.settings2.SecurityViewModelProvider;
import app.track.EmployeeTrackSource;
import com.garreno.teltalio.settings.fragments.SettingsSecurityFragment;
import com.garreno.teltalio.settings.fragments.SettingsSecurityViewModel;
import com.garreno.teltalio.ui.drawer.MenuDrawerViewModel;
import employee.CurrentEmployeeRepository;
import employee.EmployeeRepositoryProvider;
import app.di.ProgressViewModelProvider;
import app.di.PlatformModule;
import app.http.HttpRequest;
import app.sync5.SyncRetrier;
import app.sync6.ApiRequestBuilder;
import com.garreno.teltalio.jobservices.SyncAllIntentService;
import com.garreno.teltalio.wakefulintents.HTTPSenderIntentService;
import viewmodels2.ProgressViewModel;
import app.devicecode.DeviceCodePreferences;
import app.inject.BaseProgressFragmentBinder;
import app.inject.BaseProgressFragmentInjector;
import app.inject.EmployeeSessionFragmentInjector;
import app.inject.FragmentActivityInjector;
import app.inject.LoggedInActivityInjector;
import app.inject.LoggedInBaseInjector;
import app.inject.LoggedInFragmentActivityInjector;
import app.inject.LoggedInListActivityInjector;
import app.inject.ToolbarActivityBinder;
import app.inject.ToolbarActivityInjector;
import app.inject.EmployeeSessionFragment;
import app.model.MainViewModelResolver;
import app.ui.MainActivityVisitor;
import app.ui.MainFragmentVisitor;
import app.sync.tasks.LoginRepository;
import auth.LoginFragment;
import auth.LoginFragmentInjector;
import auth.LoginViewModelNameProvider;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.LazyClassKeyMap;
import h1.TeltalioInjector;
import app.lookup.ContractSubcontractorsLookup;
import com.garreno.teltalio.ui.asset.search.AssetContractSubcontractorSpinnerViewModel;
import providers3.AppSchedulerProvider;
import providers3.SchedulerProvider;

/**
 * The program's composition root, written by hand: the application component and the retained,
 * activity, fragment, view, view-model and service components that Hilt's managers ask for. Each
 * creates the app's real classes and hands them to the screens through their injector interfaces.
 */
public final class DaggerTeltalioHiltComponents_SingletonC implements GeneratedComponent, TeltalioInjector,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint, FragmentContextFix.FragmentFlags,
        ApiRequestBuilder.ClientFactory, SyncRetrier.HttpClientProvider, app.ui.AdvancedJobCreator.JobDependencies,
        com.garreno.teltalio.scripting.ScriptingJobCreate.ViewModelDependencies,
        HTTPSenderIntentService.HttpSenderComponent, SyncAllIntentService.SyncComponent,
        valmetor.AssetScanner.ScanDependencies, com.garreno.teltalio.scripting.ExtendedDialogHost {

    /**
     * The application context taken from ApplicationContextModule. The context-taking objects
     * built in this file, the view models among them, receive this context.
     */
    private final Context context;
    /**
     * These three start null. Their synchronized accessors fill each one on first use, and the
     * same instance is then returned for the component's lifetime.
     */
    private SchedulerProvider schedulerProvider;
    private DeviceCreator deviceCreator;
    private LoginRepository loginRepository;

    /**
     * Plain module instances created together with the component. The provider classes read their
     * settings from these objects on every call.
     */
    private AppModule appModule = new AppModule();
    private final DatabaseModule databaseModule = new DatabaseModule();
    private final KeyStoreConfig keyStoreConfig = new KeyStoreConfig();
    /**
     * Built on the first getClient call and reused afterwards, so every HttpRequest handed out
     * runs over this one OkHttp client.
     */
    private okhttp3.OkHttpClient okHttpClient;
    /**
     * Made once by getProgressViewModel. The toolbar activities, the progress fragments, the
     * self-check, the web view and the steps fragment all receive this same instance.
     */
    private ProgressViewModel progressViewModel;

    /**
     * Private, so instances come only from Builder.build, which checks the module first.
     */
    private DaggerTeltalioHiltComponents_SingletonC(ApplicationContextModule module) {
        this.context = ApplicationContextModule_ProvideContextFactory.provideContext(module);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private ApplicationContextModule applicationContextModule;

        public Builder applicationContextModule(ApplicationContextModule module) {
            // checkNotNull makes a null module throw NullPointerException at this call rather than
            // later at build.
            this.applicationContextModule = dagger.internal.Preconditions.checkNotNull(module);
            return this;
        }

        public DaggerTeltalioHiltComponents_SingletonC build() {
            // Throws IllegalStateException when applicationContextModule was never called on this
            // builder.
            dagger.internal.Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
            return new DaggerTeltalioHiltComponents_SingletonC(applicationContextModule);
        }
    }

    // Application-wide objects, each made once.

    @Override
    public app.jobs3.CreateJobUseCase createJobUseCase() {
        // A new use case is built on each call, over a job repository from the database helper and
        // a new employee repository.
        return new app.jobs3.CreateJobUseCase(JobRepository.FACTORY.create(databaseHelper()), currentEmployeeRepository());
    }

    /** The job creation that a scanned asset or a script starts: the use case, schedulers and zone. */
    @Override
    public app.jobs3.CreateJobUseCase getCreateJobUseCase() {
        // Delegates to createJobUseCase, so this getter and that method build the use case the
        // same way.
        return createJobUseCase();
    }

    @Override
    public SchedulerProvider getSchedulerProvider() {
        // The same lazily made instance that schedulerProvider returns.
        return schedulerProvider();
    }

    @Override
    public java.util.TimeZone getTimeZone() {
        // Delegates so that both time-zone getters give the same result.
        return timeZone();
    }

    @Override
    public java.util.TimeZone timeZone() {
        // A new PlatformModule is made on each call, and the zone is not cached in this class.
        return TimeZoneProvider.get(new PlatformModule());
    }

    @Override
    public synchronized SchedulerProvider schedulerProvider() {
        // Synchronized, so two threads asking at the same time still end up with one provider.
        if (schedulerProvider == null) schedulerProvider = new AppSchedulerProvider();
        return schedulerProvider;
    }

    synchronized DeviceCreator deviceCreator() {
        // Built once with this context's preferences and a UUID generator. Every login view model
        // then shares this creator.
        if (deviceCreator == null) deviceCreator = new DeviceCreator(new DeviceCodePreferences(context), new UuidGenerator());
        return deviceCreator;
    }

    synchronized LoginRepository loginRepository() {
        // One repository is shared by every login view model made here.
        if (loginRepository == null) loginRepository = new LoginRepository();
        return loginRepository;
    }

    /** A repository of its own for each user: the signed-in employee, read through the model database. */
    CurrentEmployeeRepository currentEmployeeRepository() {
        // A new repository on each call. A method that calls this twice, such as
        // currentAddressUseCase, holds two separate repository instances.
        return EmployeeRepositoryProvider.createRepository(context, DatabaseHelperProvider.get(databaseModule));
    }

    DatabaseHelper databaseHelper() {
        return DatabaseHelperProvider.get(databaseModule);
    }

    /** The device's current address, when the employee lets the app use it. */
    address.CurrentAddressUseCase currentAddressUseCase() {
        // One resolver serves both the permission check and the store, so they work on the same
        // address source.
        DefaultAddressResolver addresses = new DefaultAddressResolver(context);
        return new address.CurrentAddressUseCase(new address.CanUseCurrentAddressUseCase(currentEmployeeRepository(), addresses),
                new address.StoreAddressUseCase(addresses), new app.location.LastLocationProvider(context),
                new app.metering.EmployeeLookup(currentEmployeeRepository()));
    }

    /** Contracts: the local tables, and the server through the app's request builder. */
    ContractRepository contractRepository() {
        // The helper is fetched once and passed to every DAO provider, so all of this repository's
        // DAOs come from the same helper. The REST client comes from appModule and the zone from a
        // new PlatformModule.
        DatabaseHelper helper = databaseHelper();
        return new ContractRepositoryImpl(JobDaoProvider.get(databaseModule, helper), ContractDaoProvider.get(databaseModule, helper),
                SubcontractorDaoFactory.create(databaseModule, helper), ContractEmployeeDaoProvider.get(databaseModule, helper),
                SubcontractorEmployeeDaoFactory.create(databaseModule, helper), ContractSubContractorDaoProvider.get(databaseModule, helper),
                ProjectDaoFactory.create(databaseModule, helper), AssetDaoFactory.create(databaseModule, helper),
                RestClientProvider.get(appModule), TimeZoneProvider.get(new PlatformModule()));
    }

    /** Subcontractors: the local tables, and the server through the app's request builder. */
    SubcontractorRepository subcontractorRepository() {
        // Builds the same kind of graph as contractRepository, without a contract DAO or an
        // employee DAO. Each call sets up the full DAO set again.
        DatabaseHelper helper = databaseHelper();
        return new SubcontractorRepositoryImpl(JobDaoProvider.get(databaseModule, helper), SubcontractorDaoFactory.create(databaseModule, helper),
                ContractSubContractorDaoProvider.get(databaseModule, helper), SubcontractorEmployeeDaoFactory.create(databaseModule, helper),
                ProjectDaoFactory.create(databaseModule, helper), AssetDaoFactory.create(databaseModule, helper),
                RestClientProvider.get(appModule), TimeZoneProvider.get(new PlatformModule()));
    }

    /** The self-check's offline sync and its contract configuration check. */
    OfflineSyncViewModel offlineSyncViewModel() {
        // The one employee repository feeds both the employee sync and the contract job lookup.
        // JobRepository.FACTORY.create is called twice here, once for the bulk updater and once
        // for JobsForContracts. The contract configuration comes from contractConfigState, which
        // builds its own repositories.
        DatabaseHelper helper = databaseHelper();
        CurrentEmployeeRepository employees = currentEmployeeRepository();
        return new OfflineSyncViewModel(
                new CurrentEmployeeSync(employees, EmployeeSyncProvider.get(new EmployeeSyncModule(), context, helper, SyncExceptionHandlerProvider.get(appModule))),
                new BulkJobUpdater(JobRepository.FACTORY.create(helper)),
                new JobsForContracts(new EmployeeDetailsLookup(employees), JobRepository.FACTORY.create(helper)),
                contractConfigState(),
                schedulerProvider());
    }

    /** Whether the company works with contracts and subcontractors, and which the employee has. */
    ContractConfigStateUseCase contractConfigState() {
        // Each call builds a contract repository and a subcontractor repository through their
        // factory methods, with a separate employee repository and a separate
        // contract-subcontractor repository over the same helper.
        return new ContractConfigStateUseCase(
                new GetContractorsSubcontractorsUseCase(new ContractSubcontractorRepositoryImpl(ContractSubContractorDaoProvider.get(databaseModule, databaseHelper()))),
                new EmployeeDetailsLookup(currentEmployeeRepository()), new ContractListLookup(contractRepository()),
                new SubcontractorLoader(subcontractorRepository()));
    }

    /** The signed-in employee's last stored position, for the drawer. */
    EmployeeTrackSource employeeTrackSource() {
        // The track DAO gets its helper straight from DatabaseHelperProvider, the same source that
        // databaseHelper uses.
        return new EmployeeTrackSource(currentEmployeeRepository(),
                new TrackLatlngProvider(TrackDaoFactory.create(databaseModule, DatabaseHelperProvider.get(databaseModule))));
    }

    /**
     * The user's key pair in the platform key store, for the security settings. A key store that
     * the device lacks fails here, when the screen's view model is made.
     */
    KeyProvider keyProvider() {
        // Every key-store piece takes its settings from keyStoreConfig. The alias is read once, so
        // the pair manager and the key specification use the same alias.
        try {
            String alias = KeyAliasProvider.get(keyStoreConfig);
            return new KeyProviderImpl(new AndroidKeyPairManager(alias,
                    KeyPairGeneratorProvider.get(keyStoreConfig, AlgorithmProvider.get(keyStoreConfig), KeyStoreProviderNameProvider.get(keyStoreConfig)),
                    KeyGenParameterSpecProvider.get(keyStoreConfig, alias, keyStoreConfig.getDefaultValue(), DigestsProvider.get(keyStoreConfig)),
                    KeyStoreProvider.get(keyStoreConfig, KeyStoreTypeProvider.get(keyStoreConfig))));
        } catch (GeneralSecurityException e) {
            // Wrapping the checked exception lets keyProvider be called from the view-model
            // provider lambdas, which cannot throw checked exceptions. The security error stays
            // attached as the cause.
            throw new IllegalStateException(e);
        }
    }

    /** Every server call's HTTP client: a request object of its own over the one OkHttp client. */
    @Override
    public synchronized HttpRequest getClient() {
        // Only the OkHttp client is reused. The service object and its exception handler are made
        // again on each call.
        if (okHttpClient == null) okHttpClient = appModule.provideOkHttpClient();
        return appModule.provideOkHttpService(okHttpClient, appModule.provideOkHttpExceptionHandler());
    }

    /** The app-wide flags and warnings that the sync sets and the home screen shows, made once. */
    @Override
    public synchronized ProgressViewModel getProgressViewModel() {
        if (progressViewModel == null) progressViewModel = ProgressViewModelProvider.get(new PlatformModule());
        return progressViewModel;
    }

    /** The script bridges' progress dialog: the app-wide progress state the screens observe. */
    @Override
    public ProgressViewModel getDialog() {
        // Returns the same single instance as getProgressViewModel.
        return getProgressViewModel();
    }

    /**
     * The application object receives nothing here, so the method is empty.
     */
    @Override
    public void inject(Teltalio teltalio) {
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
        // An empty set means no value is bound for this flag, so Hilt keeps its default behaviour.
        return Collections.emptySet();
    }

    /** No @DisableFragmentGetContextFix flag is bound. */
    @Override
    public Set<Boolean> getFlags() {
        return Collections.emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // The saved-state holder is accepted and dropped. Each build gives a new retained
        // component over this application component.
        return new ActivityRetainedComponentBuilder() {
            @Override
            public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
                return this;
            }

            @Override
            public ActivityRetainedComponent build() {
                return new ActivityRetainedC(DaggerTeltalioHiltComponents_SingletonC.this);
            }
        };
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
        return new ServiceComponentBuilder() {
            // Held only until build passes it to ServiceC. A build without a service call passes
            // null.
            private Service service;

            @Override
            public ServiceComponentBuilder service(Service service) {
                this.service = service;
                return this;
            }

            @Override
            public ServiceComponent build() {
                return new ServiceC(DaggerTeltalioHiltComponents_SingletonC.this, service);
            }
        };
    }

    /** Lives as long as an activity's retained state: makes the activity components and the view models. */
    static final class ActivityRetainedC implements GeneratedComponent, ActivityRetainedComponent,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
        final DaggerTeltalioHiltComponents_SingletonC app;
        /**
         * One lifecycle per retained component, returned by getActivityRetainedLifecycle.
         */
        private final RetainedLifecycleImpl lifecycle = new RetainedLifecycleImpl();

        ActivityRetainedC(DaggerTeltalioHiltComponents_SingletonC app) {
            this.app = app;
        }

        @Override
        public dagger.hilt.android.ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return lifecycle;
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilder() {
                private Activity activity;

                @Override
                public ActivityComponentBuilder activity(Activity activity) {
                    this.activity = activity;
                    return this;
                }

                @Override
                public ActivityComponent build() {
                    // The activity component keeps this retained component, and it reaches the
                    // application's shared objects through retained.app.
                    return new ActivityC(ActivityRetainedC.this, activity);
                }
            };
        }

        /** The view models made with constructor arguments, by class name; those that keep state take the view model's handle. */
        Map<String, Provider<ViewModel>> viewModels(SavedStateHandle handle) {
            // Each call creates a fresh map of fresh provider lambdas. Nothing is constructed
            // until a provider's get runs, and every get builds a new view model.
            Map<String, Provider<ViewModel>> map = new HashMap<>();
            map.put(job.create.CreateJobSimpleViewModelKey.getViewModelClass(), () -> new com.garreno.teltalio.ui.job.create.CreateJobSimpleViewModel(
                    handle, app.createJobUseCase(), app.currentAddressUseCase(), app.schedulerProvider(), app.timeZone()));
            map.put(job.create.CreateJobAdvancedViewModelKey.getViewModelClass(), () -> new com.garreno.teltalio.ui.job.create.CreateJobAdvancedViewModel(
                    handle, app.createJobUseCase(), app.schedulerProvider(), app.timeZone()));
            map.put(job.create.SelectEmployeeDialogViewModelKey.getViewModelClass(), () -> new com.garreno.teltalio.ui.job.create.SelectEmployeeDialogViewModel(app.context,
                    new app.metering.EmployeeLookup(app.currentEmployeeRepository()), new app.subcontractor2.SubcontractorLookup(app.currentEmployeeRepository()),
                    new app.settings.SettingsStore(app.context), app.schedulerProvider()));
            map.put(com.garreno.teltalio.ui.job.reassign.JobReassignViewModel.class.getName(), () -> new com.garreno.teltalio.ui.job.reassign.JobReassignViewModel(
                    new app.jobs3.GetJobUseCase(JobRepository.FACTORY.create(app.databaseHelper())), new app.metering.EmployeeLookup(app.currentEmployeeRepository()),
                    new app.subcontractor2.SubcontractorLookup(app.currentEmployeeRepository()), app.schedulerProvider(), handle));
            // Every login view model shares the one device creator and the one login repository.
            map.put(LoginViewModelNameProvider.getLoginViewModelName(),
                    () -> new LoginViewModel(app.deviceCreator(), app.schedulerProvider(), app.loginRepository()));
            map.put(MainViewModelResolver.resolveName(), () -> new MainViewModel(app.schedulerProvider(), app.context));
            // A method reference, so each get runs offlineSyncViewModel and rebuilds all of its
            // dependencies.
            map.put(SyncViewModelResolver.resolveOfflineSyncViewModel(), app::offlineSyncViewModel);
            map.put(ContractViewModelName.viewModelName(), () -> new ContractViewModel(app.contractRepository(), app.subcontractorRepository()));
            // One subcontractor repository serves both the loader and the id lookup.
            map.put(SubcontractorViewModelName.viewModelName(), () -> {
                SubcontractorRepository subcontractors = app.subcontractorRepository();
                return new SubcontractorViewModel(new SubcontractorLoader(subcontractors), new SubcontractorByIdLookup(subcontractors), app.schedulerProvider());
            });
            map.put(viewmodel.JobDetailsViewModelResolver.resolveJobDetailsViewModel(), () -> new com.garreno.teltalio.ui.job.detail.JobDetailsViewModel(
                    new app.lookup.ContractByJobLookup(app.contractRepository()), new app.lookup.SubcontractorByJobLookup(app.subcontractorRepository()), app.schedulerProvider()));
            map.put(JobConfigurationViewModelResolver.resolveViewModelClass(), () -> new com.garreno.teltalio.ui.main.JobConfigurationViewModel(
                    new address.CanUseCurrentAddressUseCase(app.currentEmployeeRepository(), new DefaultAddressResolver(app.context)),
                    app.contractConfigState(), app.schedulerProvider()));
            map.put(MenuDrawerViewModel.class.getName(), () -> new MenuDrawerViewModel(app.employeeTrackSource(), app.schedulerProvider()));
            // One key provider serves all three key lookups. Each lookup gets its own employee
            // repository.
            map.put(SecurityViewModelProvider.getViewModel(), () -> {
                KeyProvider keys = app.keyProvider();
                return new SettingsSecurityViewModel(new PrimaryKeyProvider(app.currentEmployeeRepository(), keys),
                        new SecondaryKeyProvider(app.currentEmployeeRepository(), keys),
                        new KeyValidityProvider(app.currentEmployeeRepository(), keys), app.schedulerProvider());
            });
            // The subcontractor lookup combines the subcontractor repository with a
            // contract-subcontractor repository over the same DAO provider that
            // contractConfigState uses.
            map.put(AssetContractSubcontractorSpinnerViewModel.class.getName(), () -> new AssetContractSubcontractorSpinnerViewModel(
                    new ContractListLookup(app.contractRepository()),
                    new ContractSubcontractorsLookup(app.subcontractorRepository(),
                            new ContractSubcontractorRepositoryImpl(ContractSubContractorDaoProvider.get(app.databaseModule, app.databaseHelper()))),
                    app.schedulerProvider()));
            map.put(v6.AssetViewerViewModelResolver.resolveViewModelClass(), () -> new com.garreno.teltalio.ui.asset.AssetViewerDetailViewModel(
                    new ContractOptionalLookup(app.contractRepository()),
                    new SubcontractorOptionalLookup(app.subcontractorRepository()), app.schedulerProvider()));
            map.put(AssetCreateViewModelLocator.resolveName(), () -> new com.garreno.teltalio.ui.asset.create.AssetCreateViewModel(
                    new EmployeeDetailsLookup(app.currentEmployeeRepository()), app.schedulerProvider()));
            map.put(ViewModelNameResolver.resolveViewModelClassName(), () -> new com.garreno.teltalio.ui.crm.CustomerDetailsViewModel(
                    new CustomerRepositoryImpl(CustomerDaoProvider.get(app.databaseModule, app.databaseHelper())), app.schedulerProvider()));
            map.put(project.viewmodel.ProjectContractViewModelNames.getViewModelClassName(), () -> new com.garreno.teltalio.ui.project.ProjectContractSubcontractorViewModel(
                    new ContractByProjectLookup(app.contractRepository()), new SubcontractorByProjectLookup(app.subcontractorRepository()), app.schedulerProvider()));
            map.put(viewmodels2.SkipToViewModelKey.viewModelName(), com.garreno.teltalio.viewmodels.SkipToViewModel::new);
            return map;
        }

        ViewModelComponentBuilder viewModelComponentBuilder() {
            // The view-model lifecycle is accepted and ignored. Only the saved-state handle
            // reaches ViewModelC.
            return new ViewModelComponentBuilder() {
                private SavedStateHandle handle;

                @Override
                public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
                    this.handle = handle;
                    return this;
                }

                @Override
                public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
                    return this;
                }

                @Override
                public ViewModelComponent build() {
                    return new ViewModelC(ActivityRetainedC.this, handle);
                }
            };
        }

        DefaultViewModelFactories.InternalFactoryFactory factoryFactory() {
            Map<String, Boolean> keys = new HashMap<>();
            // viewModels is called with a null handle only to collect its keys. That map's lambdas
            // are discarded without being called, so the null handle never reaches a constructor.
            for (String name : viewModels(null).keySet()) keys.put(name, Boolean.TRUE);
            // Every key maps to TRUE, and the factory pairs those keys with the builder, which
            // makes one ViewModelC per view model.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(LazyClassKeyMap.of(keys), viewModelComponentBuilder());
        }
    }

    /** One view model's component: the map HiltViewModelFactory makes it from. */
    static final class ViewModelC implements GeneratedComponent, ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {
        private final ActivityRetainedC retained;
        private final SavedStateHandle handle;

        ViewModelC(ActivityRetainedC retained, SavedStateHandle handle) {
            this.retained = retained;
            this.handle = handle;
        }

        @Override
        public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
            // Rebuilds the whole provider map for this component, so every lambda captures this
            // component's handle.
            return LazyClassKeyMap.of(retained.viewModels(handle));
        }

        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            // No assisted view models are bound, so the map is empty.
            return Collections.emptyMap();
        }
    }

    /** One activity's component: injects the activity bases and makes the fragment and view components. */
    static final class ActivityC implements GeneratedComponent, ActivityComponent,
            FragmentComponentManager.FragmentComponentBuilderEntryPoint,
            ViewComponentManager.ViewComponentBuilderEntryPoint,
            DefaultViewModelFactories.ActivityEntryPoint, FragmentContextFix.FragmentFlags,
            FragmentActivityInjector, LoggedInActivityInjector, LoggedInFragmentActivityInjector,
            LoggedInListActivityInjector, ToolbarActivityInjector, MainActivityVisitor,
            com.garreno.teltalio.assets.activities.AssetViewerActivityInjector,
            com.garreno.teltalio.assets.activities.AssetCreateActivityInjector,
            com.garreno.teltalio.assets.activities.AssetSearchActivityInjector,
            com.garreno.teltalio.activities.jobs.JobFormViewerComponent,
            com.garreno.teltalio.activities.jobs.JobsViewerComponent,
            com.garreno.teltalio.activities.jobs.JobTabCreateComponent,
            com.garreno.teltalio.activities.jobs.JobReassignComponent,
            app.ui.JobsMapVisitor, app.project.ui.ProjectsActivityVisitor,
            app.ui2.SelfCheckActivityInjector, app.webview.JQueryWebViewInjector, crm.CRMCustomerActivityInjector {
        final ActivityRetainedC retained;
        final Activity activity;

        ActivityC(ActivityRetainedC retained, Activity activity) {
            this.retained = retained;
            this.activity = activity;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // The retained component builds a new factory on every call.
            return retained.factoryFactory();
        }

        /** The fragments' context-fix flag, asked of their host activity (none is bound). */
        @Override
        public Set<Boolean> getFlags() {
            // Passes on the application component's empty set.
            return retained.app.getFlags();
        }

        /**
         * The interfaces require these methods. These four base activities receive nothing from
         * this component.
         */
        @Override
        public void injectFragmentActivity(BaseFragmentActivity activity) {
        }

        @Override
        public void injectLoggedInActivity(BaseLoggedInActivity activity) {
        }

        @Override
        public void injectLoggedInFragmentActivity(BaseLoggedInFragmentActivity activity) {
        }

        @Override
        public void injectLoggedInListActivity(BaseLoggedInListActivity activity) {
        }

        /** The toolbar screens follow the app-wide flags and warnings. */
        @Override
        public void injectToolbarActivity(BaseLoggedInToolbarFragmentActivity activity) {
            // Every toolbar-based screen below goes through this method, so all of them get the
            // same shared progress view model.
            ToolbarActivityBinder.bind(activity, retained.app.getProgressViewModel());
        }

        @Override
        public void visit(MainActivity activity) {
            // MainActivity is treated as a toolbar base, so it receives only this binding.
            injectToolbarActivity(activity);
        }

        /** A toolbar screen: its base follows the app-wide flags and warnings. */
        @Override
        public void injectAssetViewerActivity(com.garreno.teltalio.assets.activities.AssetViewerActivity activity) {
            injectToolbarActivity(activity);
        }

        /** A toolbar screen: its base follows the app-wide flags and warnings. */
        @Override
        public void injectAssetCreateActivity(com.garreno.teltalio.assets.activities.AssetCreateActivity activity) {
            injectToolbarActivity(activity);
        }

        /** The asset search is a toolbar screen: its base follows the app-wide flags and warnings. */
        @Override
        public void injectAssetSearchActivity(com.garreno.teltalio.assets.activities.AssetSearchActivity activity) {
            injectToolbarActivity(activity);
        }

        @Override
        public void inject(com.garreno.teltalio.activities.jobs.JobFormViewerActivity activity) {
            injectToolbarActivity(activity);
        }

        @Override
        public void inject(com.garreno.teltalio.activities.jobs.JobsViewerActivity activity) {
            injectToolbarActivity(activity);
        }

        @Override
        public void inject(com.garreno.teltalio.activities.jobs.JobTabCreate activity) {
            injectToolbarActivity(activity);
        }

        @Override
        public void inject(com.garreno.teltalio.activities.jobs.JobReassignActivity activity) {
            injectToolbarActivity(activity);
        }

        @Override
        public void visit(com.garreno.teltalio.activities.JobsMapViewerActivity activity) {
            injectToolbarActivity(activity);
        }

        /** The project screen replaces its toolbar base's injection with this one. */
        @Override
        public void visit(com.garreno.teltalio.projects.fragments.ProjectsActivity activity) {
            injectToolbarActivity(activity);
        }

        /** The customer screen replaces its toolbar base's injection with this one. */
        @Override
        public void injectCRMCustomerActivity(com.garreno.teltalio.crm.activities.CRMCustomerActivity activity) {
            injectToolbarActivity(activity);
        }

        /** The self-check shows its progress through the app-wide tracker. */
        @Override
        public void injectSelfCheckActivity(com.garreno.teltalio.diagnostics.SelfCheckActivity activity) {
            // The same shared instance that the toolbar screens get, set here as the loading
            // indicator.
            SelfCheckInjector.setLoadingIndicator(activity, retained.app.getProgressViewModel());
        }

        /** The scripted web step reports progress through the app-wide tracker. */
        @Override
        public void injectJQueryWebView(com.garreno.teltalio.activities.webview.JQueryWebView webView) {
            app.webview.WebViewBinder.attachClient(webView, retained.app.getProgressViewModel());
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            return new FragmentComponentBuilder() {
                private Fragment fragment;

                @Override
                public FragmentComponentBuilder fragment(Fragment fragment) {
                    this.fragment = fragment;
                    return this;
                }

                @Override
                public FragmentComponent build() {
                    // The fragment component keeps this activity component and reaches the
                    // application's objects through activity.retained.app.
                    return new FragmentC(ActivityC.this, fragment);
                }
            };
        }

        @Override
        public ViewComponentBuilder viewComponentBuilder() {
            // The view is ignored, and every build returns a new, empty ViewC.
            return new ViewComponentBuilder() {
                @Override
                public ViewComponentBuilder view(View view) {
                    return this;
                }

                @Override
                public ViewComponent build() {
                    return new ViewC();
                }
            };
        }
    }

    /** One fragment's component: injects the fragments through their injector interfaces. */
    static final class FragmentC implements GeneratedComponent, FragmentComponent,
            DefaultViewModelFactories.FragmentEntryPoint,
            ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
            LoginFragmentInjector, LoggedInBaseInjector, EmployeeSessionFragmentInjector,
            BaseProgressFragmentInjector, MainFragmentVisitor, SecurityFragmentInjector,
            map.fragment.MapFragmentInjector,
            app.asset.create.AssetSearchFragmentInjector, create.AssetCreateFragmentInjector,
            app.project.ui.ProjectsFragmentVisitor, app.project.ui.ProjectSummaryVisitor, app.project.ui.ProjectFragmentVisitor,
            app.project.ui.ProjectTabVisitor,
            com.garreno.teltalio.activities.jobs.fragments.JobFilterFragmentInjector,
            com.garreno.teltalio.activities.jobs.fragments.JobCreateSimpleFragmentInjector,
            com.garreno.teltalio.activities.jobs.fragments.SubcontractListFragmentInjector,
            com.garreno.teltalio.activities.jobs.fragments.ContractListFragmentInjector,
            com.garreno.teltalio.activities.jobs.fragments.JobStepsFragmentInjector,
            com.garreno.teltalio.activities.jobs.fragments.JobDetailFragmentInjector,
            com.garreno.teltalio.activities.jobs.fragments.JobsListFragmentInjector,
            com.garreno.teltalio.activities.jobs.fragments.JobCreateFragmentInjector,
            job.create.JobCreateRootFragmentInjector, job.create.SelectContractFragmentInjector,
            job.create.SelectSubcontractorFragmentInjector, app.assetmap.JobsViewMapFragmentInjector,
            app.dialog.DialogEmployeeSelectInjector,
            app.ui.customer.CustomerDetailsFragmentInjector {
        final ActivityC activity;
        final Fragment fragment;

        FragmentC(ActivityC activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Uses the same factory source as the host activity's component, through its retained
            // component.
            return activity.retained.factoryFactory();
        }

        // Nothing is set on the login fragment here.
        @Override
        public void inject(LoginFragment fragment) {
        }

        /** Its base's injection is replaced by this one, so the base's messenger is set here. */
        @Override
        public void injectBaseFragment(BaseFragment fragment) {
            injectBaseProgressFragment(fragment);
        }

        /** The list fragments take the app-wide progress and warnings as their navigator. */
        @Override
        public void injectEmployeeSessionFragment(EmployeeSessionFragment fragment) {
            // The list fragments get the same shared progress view model through their own binder.
            app.inject.BaseListFragmentBinder.bind(fragment, activity.retained.app.getProgressViewModel());
        }

        /** The fragment shows messages through the app-wide progress and warnings. */
        @Override
        public void injectBaseProgressFragment(BaseProgressFragment fragment) {
            // Base fragments, customer details, asset search, asset create and MainFragment all
            // reach this binder, so they share one progress view model.
            BaseProgressFragmentBinder.bind(fragment, activity.retained.app.getProgressViewModel());
        }

        // Map fragments receive nothing from this component.
        @Override
        public void injectFragment(map.fragment.BaseMapFragment fragment) {
        }

        /** The asset search and create forms show messages through the app-wide progress and warnings. */
        @Override
        public void inject(com.garreno.teltalio.assets.fragments.AssetSearchFragment fragment) {
            injectBaseProgressFragment(fragment);
        }

        @Override
        public void inject(app.asset.create.AssetCreateFragment fragment) {
            injectBaseProgressFragment(fragment);
        }

        // The project screens here receive nothing from this component.
        @Override
        public void visit(com.garreno.teltalio.projects.fragments.ProjectViewFragment fragment) {
        }

        @Override
        public void visit(app.project.ui.ProjectSummaryFragment fragment) {
        }

        @Override
        public void visit(com.garreno.teltalio.projects.fragments.ProjectListFragment fragment) {
        }

        @Override
        public void visit(com.garreno.teltalio.projects.fragments.ProjectJobsFragment fragment) {
        }

        /** Its base's injection is replaced by this one, so the base's messenger is set here. */
        @Override
        public void injectCustomerDetailsFragment(app.ui.customer.CustomerDetailsFragment fragment) {
            injectBaseFragment(fragment);
        }

        // These job fragments receive nothing from this component. The contract list, the
        // subcontractor list and the steps fragment are handled further down.
        @Override
        public void injectJobFilterFragment(com.garreno.teltalio.activities.jobs.fragments.JobFilterFragment fragment) {
        }

        @Override
        public void injectJobCreateSimpleFragment(com.garreno.teltalio.activities.jobs.fragments.JobCreateSimpleFragment fragment) {
        }

        @Override
        public void injectJobsListFragment(com.garreno.teltalio.activities.jobs.fragments.JobsListFragment fragment) {
        }

        @Override
        public void injectJobCreateFragment(com.garreno.teltalio.activities.jobs.fragments.JobCreateFragment fragment) {
        }

        @Override
        public void inject(com.garreno.teltalio.ui.job.create.JobCreateRootFragment fragment) {
        }

        /** The employee picker takes only its view models, made from the view-model map. */
        @Override
        public void injectDialogEmployeeSelect(com.garreno.teltalio.dialogs.DialogEmployeeSelect dialog) {
        }

        @Override
        public void inject(com.garreno.teltalio.ui.job.create.SelectContractFragment fragment) {
        }

        @Override
        public void inject(com.garreno.teltalio.ui.job.create.SelectSubcontractorFragment fragment) {
        }

        @Override
        public void injectJobsViewMapFragment(com.garreno.teltalio.location.fragments.JobsViewMapFragment fragment) {
        }

        @Override
        public void injectJobDetailFragment(com.garreno.teltalio.activities.jobs.fragments.JobDetailFragment fragment) {
        }

        /** The subcontractor list loads on the app's schedulers. */
        @Override
        public void injectSubcontractListFragment(com.garreno.teltalio.activities.jobs.fragments.SubcontractListFragment fragment) {
            // Assigned straight to the fragment's field, while the contract list goes through a
            // static injector. Both receive the same shared provider.
            fragment.schedulerProvider = activity.retained.app.schedulerProvider();
        }

        /** The contract list loads on the app's schedulers. */
        @Override
        public void injectContractListFragment(com.garreno.teltalio.activities.jobs.fragments.ContractListFragment fragment) {
            com.garreno.teltalio.activities.jobs.fragments.SchedulerProviderInjector.injectSchedulerProvider(fragment, activity.retained.app.schedulerProvider());
        }

        /** The workflow steps report progress through the app-wide tracker. */
        @Override
        public void injectJobStepsFragment(com.garreno.teltalio.activities.jobs.fragments.JobStepsFragment fragment) {
            // The steps' callback is bound to the shared progress view model.
            com.garreno.teltalio.activities.jobs.fragments.JobStepsBinder.bindStepsCallback(fragment, activity.retained.app.getProgressViewModel());
        }

        /** The home screen shows the app-wide warnings (a partial asset sync among them). */
        @Override
        public void visit(MainFragment fragment) {
            injectBaseProgressFragment(fragment);
            // Runs after the base binding, and the same shared instance also serves as the
            // fragment's feature flags.
            fragment.setFeatureFlags(activity.retained.app.getProgressViewModel());
        }

        /** The security settings take only their view model, made from the view-model map. */
        @Override
        public void injectSecurityFragment(SettingsSecurityFragment fragment) {
        }

        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            // View-with-fragment builds also ignore the view and return an empty ViewC, the class
            // used for plain views too.
            return new ViewWithFragmentComponentBuilder() {
                @Override
                public ViewWithFragmentComponentBuilder view(View view) {
                    return this;
                }

                @Override
                public ViewWithFragmentComponent build() {
                    return new ViewC();
                }
            };
        }
    }

    /** One service's component. */
    static final class ServiceC implements GeneratedComponent, ServiceComponent {
        final DaggerTeltalioHiltComponents_SingletonC app;
        final Service service;

        ServiceC(DaggerTeltalioHiltComponents_SingletonC app, Service service) {
            this.app = app;
            this.service = service;
        }
    }

    /** A view's component (views inject nothing of their own). */
    static final class ViewC implements GeneratedComponent, ViewComponent, ViewWithFragmentComponent {
    }
}
