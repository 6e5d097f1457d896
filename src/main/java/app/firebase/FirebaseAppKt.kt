/*
 * Adds an app property to i5.a_2 that returns d_2.k() on every read.
 */
package app.firebase

import m4.d_2

val i5.a_2.app: d_2
    get() = d_2.k()
