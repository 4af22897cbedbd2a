/*
 * Exposes the EpgProgramDao held by the AppDatabase: it takes the database from its provider and
 * passes it to AppModule.provideEpgProgramDao. The DAO it yields is the second input of the EPG
 * repository factory.
 */
package fr.obratia.iptv.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.obratia.iptv.data.local.AppDatabase;
import fr.obratia.iptv.data.local.dao.EpgProgramDao;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideEpgProgramDaoFactory implements Factory<EpgProgramDao> {
  private final Provider<AppDatabase> dbProvider;

  public AppModule_ProvideEpgProgramDaoFactory(Provider<AppDatabase> dbProvider) {
    // Only the provider is kept, so the database is not requested until get is called.
    this.dbProvider = dbProvider;
  }

  @Override
  public EpgProgramDao get() {
    return provideEpgProgramDao(dbProvider.get());
  }

  public static AppModule_ProvideEpgProgramDaoFactory create(Provider<AppDatabase> dbProvider) {
    return new AppModule_ProvideEpgProgramDaoFactory(dbProvider);
  }

  public static EpgProgramDao provideEpgProgramDao(AppDatabase db) {
    // Throws a NullPointerException if the module returns no DAO.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideEpgProgramDao(db));
  }
}
