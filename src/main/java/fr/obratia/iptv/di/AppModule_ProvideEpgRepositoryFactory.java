/*
 * Assembles the EpgRepository from an EpgDataSource and an EpgProgramDao, which come from the EPG
 * data source factory and the EPG DAO factory. Through those two factories, a single get call here
 * can reach down to the OkHttpClient, the preferences and the database. Each of those is requested
 * lazily through its provider.
 */
package fr.obratia.iptv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.obratia.iptv.data.local.dao.EpgProgramDao;
import fr.obratia.iptv.data.remote.EpgDataSource;
import fr.obratia.iptv.domain.repository.EpgRepository;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideEpgRepositoryFactory implements Factory<EpgRepository> {
  private final Provider<EpgDataSource> epgDataSourceProvider;

  private final Provider<EpgProgramDao> epgProgramDaoProvider;

  public AppModule_ProvideEpgRepositoryFactory(Provider<EpgDataSource> epgDataSourceProvider,
      Provider<EpgProgramDao> epgProgramDaoProvider) {
    this.epgDataSourceProvider = epgDataSourceProvider;
    this.epgProgramDaoProvider = epgProgramDaoProvider;
  }

  @Override
  public EpgRepository get() {
    // The data source is requested before the DAO. Every call repeats both requests and returns
    // whatever the module builds, with nothing cached in this factory.
    return provideEpgRepository(epgDataSourceProvider.get(), epgProgramDaoProvider.get());
  }

  // The graph passes providers here instead of finished objects, which defers building the data
  // source and DAO until get runs.
  public static AppModule_ProvideEpgRepositoryFactory create(
      Provider<EpgDataSource> epgDataSourceProvider,
      Provider<EpgProgramDao> epgProgramDaoProvider) {
    return new AppModule_ProvideEpgRepositoryFactory(epgDataSourceProvider, epgProgramDaoProvider);
  }

  public static EpgRepository provideEpgRepository(EpgDataSource epgDataSource,
      EpgProgramDao epgProgramDao) {
    // The module result is checked for null, so a null repository stops here with a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideEpgRepository(epgDataSource, epgProgramDao));
  }
}
