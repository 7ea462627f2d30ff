/*
 * Wires the feature-flag object graph from one FeatureFlagModule: the builder demands the module,
 * the constructor runs initialize, and initialize chains four memoizing providers so that the
 * module provider feeds the data source, the data source feeds the mediator, and the mediator
 * feeds the service. provideFeatureFlagService is the public way out, returning the same service
 * on every call to a given component.
 */
package com.dream.sports.feature.di;

import com.dream.sports.feature.BaseFeatureFlagService;
import com.dream.sports.feature.FeatureFlagMediator;
import com.dream.sports.feature.FeatureFlagPlugin;
import com.dream.sports.feature.IFeatureDataSource;
import com.dream.sports.pluggermodule.IModuleProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class DaggerFeatureFlagComponent implements FeatureFlagComponent {
  private final DaggerFeatureFlagComponent featureFlagComponent = this;

  /**
   * Each of the four providers below is wrapped in DoubleCheck, so its module method runs at most
   * once per component and later get calls return the cached object.
   */
  private Provider<IModuleProvider> provideModuleProvider;

  private Provider<IFeatureDataSource> provideDataSourceProvider;

  private Provider<FeatureFlagMediator> provideFeatureFlagMediator$plug_feature_flags_releaseProvider;

  private Provider<BaseFeatureFlagService> provideFeatureFlagService$plug_feature_flags_releaseProvider;

  private DaggerFeatureFlagComponent(FeatureFlagModule featureFlagModuleParam) {

    initialize(featureFlagModuleParam);

  }

  public static FeatureFlagComponent.Builder builder() {
    return new DaggerFeatureFlagComponent.Builder();
  }

  /**
   * The order is required: each line passes in the field set by the line before, so moving a line
   * up would hand null to the factory and fail when get runs.
   */
  private void initialize(final FeatureFlagModule featureFlagModuleParam) {
    this.provideModuleProvider = DoubleCheck.provider(FeatureFlagModule_ProvideModuleProviderFactory.create(featureFlagModuleParam));
    this.provideDataSourceProvider = DoubleCheck.provider(FeatureFlagModule_ProvideDataSourceFactory.create(featureFlagModuleParam, provideModuleProvider));
    this.provideFeatureFlagMediator$plug_feature_flags_releaseProvider = DoubleCheck.provider(FeatureFlagModule_ProvideFeatureFlagMediator$plug_feature_flags_releaseFactory.create(featureFlagModuleParam, provideDataSourceProvider));
    this.provideFeatureFlagService$plug_feature_flags_releaseProvider = DoubleCheck.provider(FeatureFlagModule_ProvideFeatureFlagService$plug_feature_flags_releaseFactory.create(featureFlagModuleParam, provideFeatureFlagMediator$plug_feature_flags_releaseProvider));
  }

  @Override
  public void inject(FeatureFlagPlugin plugin) {
  }

  @Override
  public BaseFeatureFlagService provideFeatureFlagService() {
    return provideFeatureFlagService$plug_feature_flags_releaseProvider.get();
  }

  private static final class Builder implements FeatureFlagComponent.Builder {
    private FeatureFlagModule featureFlagModule;

    @Override
    public DaggerFeatureFlagComponent.Builder featureFlagModule(FeatureFlagModule featureFlagModule) {
      this.featureFlagModule = Preconditions.checkNotNull(featureFlagModule);
      return this;
    }

    @Override
    public FeatureFlagComponent build() {
      // Throws IllegalStateException if featureFlagModule was never called, since the graph cannot
      // be built without the module.
      Preconditions.checkBuilderRequirement(featureFlagModule, FeatureFlagModule.class);
      return new DaggerFeatureFlagComponent(featureFlagModule);
    }
  }
}
