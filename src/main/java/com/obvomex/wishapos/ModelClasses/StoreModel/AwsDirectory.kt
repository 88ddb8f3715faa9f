/*
 * Groups the nested section objects of one configuration, each defaulting to a fresh instance;
 * only Dashboard is declared non-null.
 */
package com.obvomex.wishapos.ModelClasses.StoreModel

import com.google.gson.annotations.SerializedName

data class AwsDirectory(
    val AppIcon: AppIcon? = AppIcon(),
    val Dashboard: Dashboard = Dashboard(),
    @SerializedName("LoginRegister") val loginRegister: LoginRegister? = LoginRegister(),
    val Profile: Profile? = Profile(),
    val PushNotification: PushNotification? = PushNotification(),
    val SplashScreen: SplashScreen? = SplashScreen(),
    val Support: Support? = Support(),
    @SerializedName("CountriesFlagUrl") val countriesFlagUrl: CountriesFlagUrl? = CountriesFlagUrl(),
    @SerializedName("Icons") val icons: Icons? = Icons()
)
