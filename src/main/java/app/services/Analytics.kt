package app.services

/**
 * The analytics service that AppModule hands out; the screens report through MmvFirebaseAnalytics.
 */
class Analytics
