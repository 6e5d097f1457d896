/*
 * Two product kinds, each tagged with an integer id: GPX is 0 and APP is 1.
 */
package com.welrivio.core.data.local.userproduct

enum class ProductType(internal val id: Int) {
    GPX(0),
    APP(1)
}
