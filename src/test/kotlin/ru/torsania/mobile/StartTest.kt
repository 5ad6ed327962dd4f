package ru.torsania.mobile

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppRunner::class)
class StartTest : AppTest() {
    @Test
    fun notLoggedInGoesToLogin() {
        launch().use { s ->
            waitFor { s.destination() == R.id.navigation_login }
            assertEquals(R.id.navigation_login, s.destination())
        }
    }
}
