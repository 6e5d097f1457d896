package app.di

import javax.inject.Scope

/**
 * One instance for each user component, that is for each opened product.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class UserScope
