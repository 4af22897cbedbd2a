/*
 * Defines the Dagger component tree for the app: SingletonC is the root, and each nested module
 * named like XCBuilderModule does two things for a subcomponent X. It makes X a child of whichever
 * component installs that module, and it binds X's Builder to the matching Hilt builder interface.
 * The chain runs SingletonC to ActivityRetainedC and ServiceC, ActivityRetainedC to ActivityC and
 * ViewModelC, ActivityC to FragmentC and ViewC, and FragmentC to ViewWithFragmentC. Injector
 * interfaces mixed into each component decide which app classes can be field-injected at that
 * level, and each child sees the bindings of its ancestors.
 */
package fr.obratia.iptv;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import fr.obratia.iptv.di.AppModule;
import fr.obratia.iptv.presentation.epg.EpgActivity_GeneratedInjector;
import fr.obratia.iptv.presentation.epg.EpgFragment_GeneratedInjector;
import fr.obratia.iptv.presentation.epg.EpgNowNextFragment_GeneratedInjector;
import fr.obratia.iptv.presentation.epg.EpgViewModel_HiltModules;
import fr.obratia.iptv.presentation.home.HomeActivity_GeneratedInjector;
import fr.obratia.iptv.presentation.home.HomeFragment_GeneratedInjector;
import fr.obratia.iptv.presentation.home.HomeViewModel_HiltModules;
import fr.obratia.iptv.presentation.player.PlayerActivity_GeneratedInjector;
import fr.obratia.iptv.presentation.player.PlayerViewModel_HiltModules;
import fr.obratia.iptv.presentation.qrlogin.QrLoginActivity_GeneratedInjector;
import fr.obratia.iptv.presentation.search.SearchActivity_GeneratedInjector;
import fr.obratia.iptv.presentation.settings.SettingsActivity_GeneratedInjector;
import fr.obratia.iptv.presentation.settings.SettingsFragment_GeneratedInjector;
import fr.obratia.iptv.presentation.settings.SettingsViewModel_HiltModules;
import fr.obratia.iptv.presentation.setup.SetupActivity_GeneratedInjector;
import fr.obratia.iptv.presentation.splash.SplashActivity_GeneratedInjector;
import fr.obratia.iptv.presentation.splash.SplashViewModel_HiltModules;
import fr.obratia.iptv.worker.RefreshWorker_HiltModule;

import javax.inject.Singleton;

/**
 * Acts only as a holder: every member is a nested type, and the private constructor keeps the
 * class from being instantiated.
 */
public final class IptvApp_HiltComponents {

    /**
     * ActivityRetainedC installs this module, which makes ActivityC its child, so activity
     * components can reach retained-level and singleton bindings.
     */
    @dagger.Module(subcomponents = {ActivityC.class})
    interface ActivityCBuilderModule {
        // Maps ActivityC.Builder to Hilt's ActivityComponentBuilder, so code that only knows the
        // Hilt interface can still create ActivityC instances.
        @Binds
        ActivityComponentBuilder bind(ActivityC.Builder builder);
    }

    /**
     * Activity-level component that mixes in eight activity injector interfaces, so only those
     * activities get field injection at this level. Its modules add default view-model factory
     * support and attach FragmentC and ViewC as children.
     */
    @Subcomponent(modules = {HiltWrapper_ActivityModule.class, HiltWrapper_DefaultViewModelFactories_ActivityModule.class, FragmentCBuilderModule.class, ViewCBuilderModule.class})
    public static abstract class ActivityC implements ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent, EpgActivity_GeneratedInjector, HomeActivity_GeneratedInjector, PlayerActivity_GeneratedInjector, QrLoginActivity_GeneratedInjector, SearchActivity_GeneratedInjector, SettingsActivity_GeneratedInjector, SetupActivity_GeneratedInjector, SplashActivity_GeneratedInjector {

        // Declares no methods of its own, so all of its building methods come from
        // ActivityComponentBuilder.
        @Subcomponent.Builder
        interface Builder extends ActivityComponentBuilder {
        }
    }

    /**
     * SingletonC installs this module, which places ActivityRetainedC directly under the root.
     */
    @dagger.Module(subcomponents = {ActivityRetainedC.class})
    interface ActivityRetainedCBuilderModule {
        @Binds
        ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
    }

    /**
     * Sits between the singleton and activity levels and parents both ActivityC and ViewModelC.
     * Each of the five view models shown puts a KeyModule here and a BindsModule in ViewModelC, so
     * adding a view model follows the same pairing.
     */
    @Subcomponent(modules = {EpgViewModel_HiltModules.KeyModule.class, HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class, HiltWrapper_SavedStateHandleModule.class, HomeViewModel_HiltModules.KeyModule.class, ActivityCBuilderModule.class, ViewModelCBuilderModule.class, PlayerViewModel_HiltModules.KeyModule.class, SettingsViewModel_HiltModules.KeyModule.class, SplashViewModel_HiltModules.KeyModule.class})
    public static abstract class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {

        @Subcomponent.Builder
        interface Builder extends ActivityRetainedComponentBuilder {
        }
    }

    /**
     * ActivityC installs this module, which makes each fragment component a child of an activity
     * component.
     */
    @dagger.Module(subcomponents = {FragmentC.class})
    interface FragmentCBuilderModule {
        @Binds
        FragmentComponentBuilder bind(FragmentC.Builder builder);
    }

    private IptvApp_HiltComponents() {
    }

    /**
     * SingletonC installs this module, so service components hang directly off the root and not
     * off any activity.
     */
    @dagger.Module(subcomponents = {ServiceC.class})
    interface ServiceCBuilderModule {
        @Binds
        ServiceComponentBuilder bind(ServiceC.Builder builder);
    }

    /**
     * ActivityC installs this module, so plain view components sit under an activity and do not
     * see fragment-level bindings.
     */
    @dagger.Module(subcomponents = {ViewC.class})
    interface ViewCBuilderModule {
        @Binds
        ViewComponentBuilder bind(ViewC.Builder builder);
    }

    /**
     * ActivityRetainedC installs this module, so each ViewModelC sees retained-level bindings and
     * not activity-level ones.
     */
    @dagger.Module(subcomponents = {ViewModelC.class})
    interface ViewModelCBuilderModule {
        @Binds
        ViewModelComponentBuilder bind(ViewModelC.Builder builder);
    }

    /**
     * FragmentC installs this module, so views built here can reach fragment-level bindings, which
     * ViewC cannot.
     */
    @dagger.Module(subcomponents = {ViewWithFragmentC.class})
    interface ViewWithFragmentCBuilderModule {
        @Binds
        ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
    }

    /**
     * Fragment-level component whose four fragment injector interfaces define which fragments
     * receive field injection. It also implements DefaultViewModelFactories.FragmentEntryPoint for
     * those fragments.
     */
    @Subcomponent(modules = {ViewWithFragmentCBuilderModule.class})
    public static abstract class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent, EpgFragment_GeneratedInjector, EpgNowNextFragment_GeneratedInjector, HomeFragment_GeneratedInjector, SettingsFragment_GeneratedInjector {

        @Subcomponent.Builder
        interface Builder extends FragmentComponentBuilder {
        }
    }

    /**
     * Adds no modules and no injector interfaces, so anything injected at this level comes from
     * SingletonC's graph.
     */
    @Subcomponent
    public static abstract class ServiceC implements ServiceComponent, GeneratedComponent {

        @Subcomponent.Builder
        interface Builder extends ServiceComponentBuilder {
        }
    }

    /**
     * Like ServiceC, it declares no modules or injectors, so the bindings available here come from
     * ActivityC and the components above it.
     */
    @Subcomponent
    public static abstract class ViewC implements ViewComponent, GeneratedComponent {

        @Subcomponent.Builder
        interface Builder extends ViewComponentBuilder {
        }
    }

    /**
     * Holds the BindsModule half of each view-model pair plus Hilt's view-model factory module,
     * and implements HiltViewModelFactory.ViewModelFactoriesEntryPoint.
     */
    @Subcomponent(modules = {EpgViewModel_HiltModules.BindsModule.class, HiltWrapper_HiltViewModelFactory_ViewModelModule.class, HomeViewModel_HiltModules.BindsModule.class, PlayerViewModel_HiltModules.BindsModule.class, SettingsViewModel_HiltModules.BindsModule.class, SplashViewModel_HiltModules.BindsModule.class})
    public static abstract class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {

        @Subcomponent.Builder
        interface Builder extends ViewModelComponentBuilder {
        }
    }

    /**
     * Leaf component: no module is installed and no class is injected directly at this level.
     */
    @Subcomponent
    public static abstract class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {

        @Subcomponent.Builder
        interface Builder extends ViewWithFragmentComponentBuilder {
        }
    }

    @Component(modules = {AppModule.class, ApplicationContextModule.class, HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class, HiltWrapper_WorkerFactoryModule.class, ActivityRetainedCBuilderModule.class, ServiceCBuilderModule.class, RefreshWorker_HiltModule.class})
    @Singleton
    public static abstract class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent, IptvApp_GeneratedInjector {
    }
}
