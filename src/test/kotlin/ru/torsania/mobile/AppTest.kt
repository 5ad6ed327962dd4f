package ru.torsania.mobile

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import ru.torsania.mobile.repository.ExaminationDataRepository
import ru.torsania.mobile.repository.ExaminationRepository
import ru.torsania.mobile.repository.ExaminationTypeRepository
import ru.torsania.mobile.repository.FileChunksRepository
import ru.torsania.mobile.repository.MediaChunksRepository
import ru.torsania.mobile.repository.MediaRepository
import ru.torsania.mobile.repository.MessageRepository
import ru.torsania.mobile.repository.PatientRepository
import sun.misc.Unsafe
import java.lang.reflect.Modifier
import java.time.Duration
import ru.torsania.mobile.api.UploadQueue
import ru.torsania.mobile.app.App
import ru.torsania.mobile.stubs.server.StandInServer
import ru.torsania.mobile.ui.MainActivity

/**
 * Base of the app's tests: the stand-in clinic server on this machine, the app pointed at it by its
 * server-address setting, and helpers to launch MainActivity and wait for the app's background work.
 */
abstract class AppTest {
    lateinit var server: StandInServer
    val app: App get() = App.instance

    /**
     * The repositories are objects that take App.instance's query objects once, on first use: on a
     * phone there is one App per process. Robolectric starts a new App (and database) for each test
     * but keeps the objects, so they are pointed at this test's App first.
     */
    fun pointRepositoriesAtThisApp() {
        val db = app.db
        val current: List<Any> = listOf(db.patient(), db.message(), db.exam(), db.examData(), db.media(),
            db.mediaChunk(), db.fileChunk(), db.examType(), app.apiService)
        val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
        listOf(PatientRepository, MessageRepository, ExaminationRepository, ExaminationDataRepository, MediaRepository,
            MediaChunksRepository, FileChunksRepository, ExaminationTypeRepository).forEach { repo ->
            repo.javaClass.declaredFields.filter { Modifier.isStatic(it.modifiers) }.forEach { f ->
                current.firstOrNull { f.type.isInstance(it) }?.let {
                    @Suppress("DEPRECATION")
                    unsafe.putObjectVolatile(unsafe.staticFieldBase(f), unsafe.staticFieldOffset(f), it)
                }
            }
        }
    }

    @Before
    fun startServer() {
        pointRepositoriesAtThisApp()
        // WorkManager is a process singleton: an upload run an earlier test left retrying (10-minute
        // backoff) would hold back this test's runs.
        app.workManager.cancelUniqueWork(UploadQueue.PROCESS_TAG).result.get()
        server = StandInServer().also { it.start() }
        app.userManager.setServerAddress(server.url)
        app.updateServicesLocation()
        setOnline(true)
    }

    /**
     * Gives the device's default network internet that is validated (or takes it away), telling the
     * app's registered network callbacks as Android would.
     */
    fun setOnline(online: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val network = cm.activeNetwork!!
        val caps = ShadowNetworkCapabilities.newInstance()
        if (online) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        shadowOf(cm).setNetworkCapabilities(network, caps)
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(network, caps) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun stopServer() {
        server.shutdown()
    }

    /** Runs the main looper and waits (up to [seconds]) until [done] holds. */
    fun waitFor(seconds: Int = 30, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not reached in $seconds s")
            Thread.sleep(20)
        }
    }

    /** Runs the main looper with its clock moving [step] ms at a time (frames, timers) until [done] holds. */
    fun settle(seconds: Int = 30, step: Long = 16, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not reached in $seconds s")
            Thread.sleep(5)
        }
    }

    fun ActivityScenario<MainActivity>.at(id: Int, seconds: Int = 30) = try {
        settle(seconds) { destination() == id }
    } catch (e: AssertionError) {
        throw AssertionError("not at ${app.resources.getResourceEntryName(id)} but at " +
            destination()?.let { app.resources.getResourceEntryName(it) })
    }

    fun ActivityScenario<MainActivity>.activity(): MainActivity {
        var a: MainActivity? = null
        onActivity { a = it }
        return a!!
    }

    /** Signs in the seed's doctor through the server, as the login screen stores it. */
    fun signIn(token: String = server.issueToken()) {
        app.userManager.saveAccessToken(token, false)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

    fun ActivityScenario<MainActivity>.current(): Fragment? {
        var f: Fragment? = null
        onActivity { a ->
            val host = a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            f = host.childFragmentManager.primaryNavigationFragment ?: host.childFragmentManager.fragments.lastOrNull()
        }
        return f
    }

    fun ActivityScenario<MainActivity>.destination(): Int? {
        var id: Int? = null
        onActivity { a ->
            val host = a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            id = host.navController.currentDestination?.id
        }
        return id
    }

    /** The texts shown in a view tree (TextViews and their subclasses). */
    fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (v is TextView && v.isShown && v.text.isNotEmpty()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }
}
