/*
 * Assembles the auth consumer object graph from one AuthConsumerModule. The builder requires the
 * module, the constructor wires providers in dependency order, and the two accessor methods read
 * from those providers. The module provider, mediator, service and data source are each wrapped in
 * DoubleCheck, so each is built once per component on first request and then reused, while the
 * repository provider is unscoped. A service request pulls the mediator, which in turn pulls a
 * repository and the shared module provider.
 */
package com.dream.sports.consumer.di;

import com.dream.sports.consumer.AuthConsumerMediator;
import com.dream.sports.consumer.AuthConsumerPlugin;
import com.dream.sports.consumer.AuthConsumerRepository;
import com.dream.sports.consumer.AuthConsumerRepository_Factory;
import com.dream.sports.consumer.BaseAuthConsumerService;
import com.dream.sports.consumer.IAuthConsumerSource;
import com.dream.sports.pluggermodule.IModuleProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAuthConsumerComponent implements AuthConsumerComponent {
  private final DaggerAuthConsumerComponent authConsumerComponent = this;

  private Provider<IModuleProvider> provideModuleProvider;

  private Provider<AuthConsumerRepository> authConsumerRepositoryProvider;

  private Provider<AuthConsumerMediator> provideAuthConsumerMediator$plug_dream_auth_releaseProvider;

  private Provider<BaseAuthConsumerService> provideConsumerService$plug_dream_auth_releaseProvider;

  private Provider<IAuthConsumerSource> provideDataSourceProvider;

  private DaggerAuthConsumerComponent(AuthConsumerModule authConsumerModuleParam) {

    initialize(authConsumerModuleParam);

  }

  public static AuthConsumerComponent.Builder builder() {
    return new Builder();
  }

  private void initialize(final AuthConsumerModule authConsumerModuleParam) {
    // Created first because the repository, mediator, service and data source providers all take
    // it as input; if it were still null, those factories would receive null.
    this.provideModuleProvider = DoubleCheck.provider(AuthConsumerModule_ProvideModuleProviderFactory.create(authConsumerModuleParam));

    // Not memoized, so each get makes a new repository, though the mediator asks only once because
    // it is itself cached.
    this.authConsumerRepositoryProvider = AuthConsumerRepository_Factory.create(provideModuleProvider);

    this.provideAuthConsumerMediator$plug_dream_auth_releaseProvider = DoubleCheck.provider(AuthConsumerModule_ProvideAuthConsumerMediator$plug_dream_auth_releaseFactory.create(authConsumerModuleParam, authConsumerRepositoryProvider, provideModuleProvider));

    // Must follow the mediator line, since it reads that field.
    this.provideConsumerService$plug_dream_auth_releaseProvider = DoubleCheck.provider(AuthConsumerModule_ProvideConsumerService$plug_dream_auth_releaseFactory.create(authConsumerModuleParam, provideModuleProvider, provideAuthConsumerMediator$plug_dream_auth_releaseProvider));

    this.provideDataSourceProvider = DoubleCheck.provider(AuthConsumerModule_ProvideDataSourceFactory.create(authConsumerModuleParam, provideModuleProvider));
  }

  @Override
  public void inject(AuthConsumerPlugin plugin) {
  }

  @Override
  public BaseAuthConsumerService provideConsumerService() {
    return provideConsumerService$plug_dream_auth_releaseProvider.get();
  }

  @Override
  public IAuthConsumerSource provideDataSource() {
    return provideDataSourceProvider.get();
  }

  private static final class Builder implements AuthConsumerComponent.Builder {
    private AuthConsumerModule authConsumerModule;

    @Override
    public Builder consumerModule(AuthConsumerModule authConsumerModule) {
      // Null is rejected immediately with a NullPointerException.
      this.authConsumerModule = Preconditions.checkNotNull(authConsumerModule);
      return this;
    }

    @Override
    public AuthConsumerComponent build() {
      // build throws IllegalStateException if consumerModule was never called, since there is no
      // default module.
      Preconditions.checkBuilderRequirement(authConsumerModule, AuthConsumerModule.class);
      return new DaggerAuthConsumerComponent(authConsumerModule);
    }
  }
}
