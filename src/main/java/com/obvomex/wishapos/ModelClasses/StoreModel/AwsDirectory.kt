package com.obvomex.wishapos.ModelClasses.StoreModel

/**
 * Dashboard alone is non-null; the other sections are nullable although each defaults to a fresh
 * instance.
 */
data class AwsDirectory(
    val AppIcon: AppIcon? = AppIcon(),
    val Dashboard: Dashboard = Dashboard(),
    val LoginRegister: LoginRegister? = LoginRegister(),
    val Profile: Profile? = Profile(),
    val PushNotification: PushNotification? = PushNotification(),
    val SplashScreen: SplashScreen? = SplashScreen(),
    val Support: Support? = Support(),
    val CountriesFlagUrl: CountriesFlagUrl? = CountriesFlagUrl(),
    val Icons: Icons? = Icons()
)
