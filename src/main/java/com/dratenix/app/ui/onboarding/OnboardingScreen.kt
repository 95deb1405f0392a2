package com.dratenix.app.ui.onboarding

import androidx.compose.runtime.Composable

/** Premier lancement : le guide de l'application, puis [onFinish] sur « Commencer » ou ✕. */
@Composable
fun OnboardingScreen(onFinish: () -> Unit) = ContextualGuideView(onFinish)
