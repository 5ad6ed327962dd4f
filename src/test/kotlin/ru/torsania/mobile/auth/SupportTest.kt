/*
 * Sets which messenger and mail apps are installed through Robolectric's shadow package manager.
 * It checks the intent the contact-support link starts after each change, removing apps one by one
 * down to the no-app toast, then adding a mail handler.
 */
package ru.torsania.mobile.auth

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import ru.torsania.mobile.AppRunner
import ru.torsania.mobile.R

@RunWith(AppRunner::class)
class SupportTest : AuthTest() {
    /** Contact support (login screen): Telegram if installed, else WhatsApp, else an e-mail app, else the code's toast. */
    @Test
    fun supportChatPrefersTelegramThenWhatsAppThenEmail() {
        val pm = shadowOf(app.packageManager)
        // A bare PackageInfo is enough for the package to count as installed; no activities are
        // registered for it.
        fun install(name: String) = pm.installPackage(PackageInfo().apply { packageName = name })
        install("org.telegram.messenger")
        install("com.whatsapp")
        start().use { s ->
            s.await(R.id.navigation_login)
            fun contact(): Intent? {
                s.click(R.id.txt_contact_support)
                var i: Intent? = null
                // nextStartedActivity takes the latest started intent off Robolectric's queue, so
                // each call sees only its own click. Null means nothing was started.
                s.onActivity { i = shadowOf(it).nextStartedActivity }
                return i
            }
            contact()!!.let {
                assertEquals(Intent.ACTION_VIEW, it.action)
                assertEquals("https://t.me/70000000000", it.dataString)
                assertEquals("org.telegram.messenger", it.`package`)
            }

            pm.deletePackage("org.telegram.messenger")
            contact()!!.let {
                assertEquals(Intent.ACTION_VIEW, it.action)
                assertEquals("https://api.whatsapp.com/send?phone=70000000000", it.dataString)
                // Unlike the first choice, this intent names no package, so the system resolves
                // the link.
                assertNull(it.`package`)
            }

            pm.deletePackage("com.whatsapp")
            // With neither messenger installed and no mail activity yet, nothing is started and a
            // toast is shown instead.
            assertNull(contact())
            assertEquals("Не найдено приложение для связи с поддержкой", toast())

            val mail = ComponentName("com.example.mail", "com.example.mail.Compose")
            install(mail.packageName)
            // The mail package gets an activity and a default-category ACTION_SENDTO filter for
            // the mailto scheme, so the resolver can find a handler for the mail intent.
            pm.addActivityIfNotPresent(mail)
            pm.addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("mailto"); addCategory(Intent.CATEGORY_DEFAULT) })
            contact()!!.let {
                assertEquals(Intent.ACTION_SENDTO, it.action)
                assertEquals("mailto", it.scheme)
                assertEquals("support@clinic-ru.example", it.data!!.schemeSpecificPart)
                // FLAG_ACTIVITY_NEW_TASK is tested as a single bit, so other flags may be set as
                // well.
                assertTrue(it.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
            }
        }
    }
}
