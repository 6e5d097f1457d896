/*
 * Checks that the application object builds its dependency graph at creation and then keeps a user
 * component per opened product. The test reads the running WelriVioApp, asks for a component for a
 * product, and checks that it hands out the same session each time. It then rebuilds the component
 * and reads the product saved in shared preferences. The only state involved is the app object and
 * its preference file.
 */
package com.welrivio.droid.ui

import com.welrivio.core.application.products.UserProductDto
import com.welrivio.core.data.local.userproduct.BookType
import com.welrivio.core.data.local.userproduct.ProductType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class WelriVioAppTest {

    /**
     * Robolectric builds the application named in the manifest, so the cast only holds while that
     * application class is WelriVioApp.
     */
    private val app get() = RuntimeEnvironment.getApplication() as WelriVioApp

    /**
     * Only the id varies between products: it becomes the app product id, and it also appears in
     * the title and content id, so "a" yields "Title a" and "content-a".
     */
    private fun product(id: String) = UserProductDto(
        1, id, "978-3", 2024, 2, 10, "Title $id", "content-$id", BookType.values().first(),
        47.0, 48.0, 11.0, 12.0, "https://shop", ProductType.values().first(), Date(0), false
    )

    @Test
    fun onCreateBuildsTheGraphAndAnOpenedProductGetsItsUserComponent() {
        assertNotNull(app.applicationComponent.analytics())
        assertNotNull(app.applicationSubscriptions)

        // updateUserComponent returns a nullable component; the !! makes the test fail right here
        // if no component was built.
        val first = app.updateUserComponent(product("a"))!!
        val session = first.userSession()
        // Two calls on one component give an equal session, so the session lives as long as its
        // component.
        assertEquals(session, first.userSession())

        // The user component is rebuilt from the saved product, with a session of its own.
        app.refreshUserComponent()
        assertNotSame(first, app.userComponent)
        // The saved product is JSON, so looking for the quoted pair shows that product "a" was the
        // one written.
        val saved = app.getSharedPreferences(WelriVioApp.PREFS_NAME_PRODUCT, 0)
            .getString(WelriVioApp.PREFS_CURRENCT_USER_PRODUCT, null)!!
        assert(saved.contains("\"appProductId\":\"a\""))
    }
}
